/*
 * Lists the filter dialog's file types from a shared item list. A FileTypeCheckHelper built over
 * the same list keeps the ticks, so toggle, select-all and restore change the items' own isChecked
 * flags, which rows read when bound. A row tap toggles its item, gives the listener the new
 * checked count, then redraws the whole list. restoreSelection puts back the flags captured when
 * the adapter was built.
 */
package app.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;

import java.util.ArrayList;
import java.util.List;

/** The file types of the filter dialog, each with its tick; a tap toggles it. */
public class FileTypeAdapter extends RecyclerView.Adapter<FileTypeAdapter.Holder> {
    private final Context context;
    private final List<LogChooseFileTypeItem> items;
    private final FileTypeCheckHelper checks;

    /**
     * The helper records the items' ticks at this moment; restoreSelection returns to them.
     */
    public FileTypeAdapter(Context context, List<LogChooseFileTypeItem> items, FileTypeCheckHelper.ItemCheckListener listener) {
        this.context = context;
        this.items = items;
        checks = new FileTypeCheckHelper(items, listener);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.log_choose_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LogChooseFileTypeItem item = items.get(position);
        holder.bind(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checks.toggle(item);
                // Redraws every row, not only the tapped one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Changes the flags only: the caller must refresh the list to show them, and the listener is
     * not told.
     */
    public void setAllChecked(boolean checked) {
        checks.setAllChecked(checked);
    }

    public void restoreSelection() {
        checks.restore();
    }

    public ArrayList<LogChooseFileTypeItem> getSelectedItems() {
        return checks.getItems(true);
    }

    public List<LogChooseFileTypeItem> getAllItems() {
        return items;
    }

    /** A row: icon, name and tick. */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox check;

        public Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.log_type_icon);
            name = (TextView) view.findViewById(R.id.log_type_name);
            check = (CheckBox) view.findViewById(R.id.log_type_check);
        }

        void bind(LogChooseFileTypeItem item) {
            // A drawable on the item takes precedence over its resource id.
            if (item.icon != null) {
                icon.setImageDrawable(item.icon);
            } else {
                icon.setImageResource(item.iconRes);
            }
            name.setText(item.textId);
            check.setChecked(item.isChecked);
        }
    }
}
