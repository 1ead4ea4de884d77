package app.promo;

/** A row of a list source: the path of the file it shows. */
public interface ListItem {
    String getPath();
}
