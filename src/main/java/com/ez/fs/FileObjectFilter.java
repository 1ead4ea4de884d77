package com.ez.fs;

/** Picks the entries of a listing. */
public interface FileObjectFilter {
    boolean accept(FileObject file);
}
