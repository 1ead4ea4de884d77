package app.promo;

public class ActivityStyler {
}
