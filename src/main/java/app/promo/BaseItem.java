package app.promo;

public class BaseItem {
}
