package app.promo;

public class AppFolderPath {
}
