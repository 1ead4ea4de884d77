package app.promo;

import java.util.Comparator;

/**
 * The sort order a page is built with: a comparator of its entries, ascending or, when built
 * reversed, descending ({@link #direction} is 1 or -1).
 */
public abstract class PageContext implements Comparator<Object> {
    protected int direction;
    protected boolean foldersFirst;

    public PageContext(boolean reverse) {
        this.direction = reverse ? -1 : 1;
    }

    public void setFoldersFirst(boolean foldersFirst) {
        this.foldersFirst = foldersFirst;
    }

    /** Case-insensitive name order, scaled by the direction. */
    protected int compareNames(String name1, String name2) {
        return name1.compareToIgnoreCase(name2) * direction;
    }
}
