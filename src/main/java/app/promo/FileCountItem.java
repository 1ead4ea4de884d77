package app.promo;

public class FileCountItem {
}
