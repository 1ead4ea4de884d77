package app.promo;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.fs.FileEntry4;
import com.ez.fs.util.FileSizeFormatter;

import java.text.SimpleDateFormat;

/** The device's documents ("book://") as checkable rows: icon, name, size and date. */
public class DocumentListAdapter extends FileListAdapter {
    /**
     * Day-only date, for example "2020-01-31" with four-digit year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public DocumentListAdapter(Context context, Handler handler) {
        this(context, handler, "book://");
    }

    /**
     * Subclasses pass their own path here to list another location with the same rows.
     */
    protected DocumentListAdapter(Context context, Handler handler, String path) {
        super(context, handler);
        loadDirectory(path, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the video row layout and its view ids for documents.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, null)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FileEntry4 entry = getItem(position);
        View v = holder.itemView;
        // The icon is loaded through ImageLoader for this entry; a recycled row gets its icon,
        // texts and checkbox reset here on every bind.
        ImageLoader.loadIcon(entry, (ImageView) v.findViewById(R.id.item_video_icon));
        ((TextView) v.findViewById(R.id.item_video_name)).setText(entry.getName());
        ((TextView) v.findViewById(R.id.item_video_size)).setText(FileSizeFormatter.format(entry.length()));
        ((TextView) v.findViewById(R.id.item_video_stamp)).setText(dateFormat.format(entry.lastModified()));
        ((CheckBox) v.findViewById(R.id.item_video_checkbox)).setChecked(isSelected(entry));
        // The checkbox is not toggled here; it shows the new state the next time the row is bound.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelected(entry)) {
                    unselect(entry);
                } else {
                    select(entry);
                }
                // Reports the position captured at bind time.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }
}
