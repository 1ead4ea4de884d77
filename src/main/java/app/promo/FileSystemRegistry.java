package app.promo;

public class FileSystemRegistry {
}
