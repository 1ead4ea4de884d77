/*
 * Supplies the rows of a single-choice drop-down: one row per storage root, then four category
 * entries. setSelectedPath records the chosen path and redraws the list. getView then checks each
 * row whose path PathUtils.isSamePath matches that selection.
 */
package app.promo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

/** The analysis page's path drop-down: each storage, then the media and document categories. */
public class MorePopupAdapter extends BaseAdapter {
    public static class Item {
        public final String path;
        final String name;

        Item(String path, String name) {
            this.path = path;
            this.name = name;
        }
    }

    private final Context context;
    private final List<Item> items = new ArrayList<>();
    private String selectedPath;

    public MorePopupAdapter(Context context) {
        this.context = context;
        List<String> roots = PathUtils.getStoragePaths();
        for (int i = 0; i < roots.size(); i++) {
            // The first root is labelled internal storage and every later one external. With two
            // roots, the first reads internal and the second external.
            items.add(new Item(roots.get(i), context.getString(i == 0 ? R.string.storage_internal : R.string.storage_external)));
        }
        items.add(new Item("pic://", context.getString(R.string.analysis_photos)));
        items.add(new Item("music://", context.getString(R.string.analysis_music)));
        items.add(new Item("video://", context.getString(R.string.analysis_video)));
        items.add(new Item("book://", context.getString(R.string.analysis_document)));
    }

    public void setSelectedPath(String path) {
        selectedPath = path;
        // Redrawing is what moves the check mark to the newly selected row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions; the list is built once in the constructor and never
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; otherwise the platform's single-choice list row, a
        // CheckedTextView, is inflated.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : View.inflate(context, android.R.layout.simple_list_item_single_choice, null));
        Item item = items.get(position);
        view.setText(item.name);
        view.setChecked(PathUtils.isSamePath(item.path, selectedPath));
        return view;
    }
}
