package app.promo;

public class MediaItem {
}
