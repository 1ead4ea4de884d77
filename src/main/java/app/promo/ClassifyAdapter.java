/*
 * Shows a list of file entries in a RecyclerView, with each row a ClassifyMusicItemHolder bound to
 * one entry. setItems replaces the whole list and redraws it. The type and item width must be set
 * before rows are created, because only onCreateViewHolder reads them to size the icon.
 */
package app.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

/** The files of one transfer category (transferred files that still exist), one row each. */
public class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The adapter's own list: setItems copies the entries in, so later changes to the caller's
     * list are not seen here.
     */
    private final List<FileEntry3> items = new ArrayList<>();
    private int type;
    private int itemWidth;

    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Images are shown as squares of this width. */
    public void setItemWidth(int width) {
        itemWidth = width;
    }

    /**
     * A null list leaves the adapter empty.
     */
    public void setItems(List<FileEntry3> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void remove(FileEntry4 file) {
        if (items.remove(file)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClassifyMusicItemHolder holder = new ClassifyMusicItemHolder(context);
        // Only type 2 with a positive width gets square icons, and holders that already exist keep
        // their size.
        if (type == 2 && itemWidth > 0) {
            holder.icon.getLayoutParams().width = itemWidth;
            holder.icon.getLayoutParams().height = itemWidth;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClassifyMusicItemHolder) holder).bind(items.get(position));
    }
}
