package com.ez.io.model;

public class ArchiveEntryFile {
}
