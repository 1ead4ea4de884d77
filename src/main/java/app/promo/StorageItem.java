package app.promo;

public class StorageItem {
}
