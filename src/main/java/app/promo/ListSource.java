package app.promo;

import android.net.Uri;

/** The items of a list page, found by index or by Uri, removable. */
public interface ListSource {
    int getCount();

    int indexOf(ListItem item);

    ListItem getItem(int index);

    boolean removeItemAt(int index);

    ListItem findByUri(Uri uri);

    boolean isLoading();

    void clear();
}
