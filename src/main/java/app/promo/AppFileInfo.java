package app.promo;

public class AppFileInfo {
}
