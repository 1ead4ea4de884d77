package app.promo;

public class FileItem {
}
