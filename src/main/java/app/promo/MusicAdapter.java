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

public class MusicAdapter extends FileListAdapter
{
    /**
     * One instance is reused for all rows; it turns epoch milliseconds into yyyy-MM-dd text in the
     * device time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createMusicHolder(parent, viewType);
    }

    public MusicAdapter(Context context, Handler handler)
    {
        super(context, handler);
        loadDirectory("music://", false);
    }

    public MusicItemHolder createMusicHolder(ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so the root layout attributes in the XML are ignored and the
        // layout manager supplies default params.
        return new MusicItemHolder(LayoutInflater.from(context).inflate(R.layout.item_music, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder cardHolder, int position)
    {
        final MusicItemHolder holder = (MusicItemHolder) cardHolder;

        final FileEntry4 entry = getItem(position);
        if (entry == null) {
            return;
        }
        ImageLoader.loadIcon(entry, holder.icon);
        holder.nameView.setText(entry.getName());
        holder.sizeView.setText(FileSizeFormatter.format(entry.length()));

        String stamp = dateFormat.format(entry.lastModified());
        holder.dateView.setText(stamp);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The whole row toggles selection. The checkbox gets no listener here, so its mark
                // is set only when the row is bound.
                if (isSelected(entry)) {
                    unselect(entry);
                } else {
                    select(entry);
                }
                if (selectionListener != null) {
                    // Receives the row view and the position captured at bind time.
                    selectionListener.onItemClick(holder.itemView, position);
                }
            }
        });
        // Set on every bind because holders are reused across entries.
        if (isSelected(entry)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    class MusicItemHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public TextView nameView;
        public TextView sizeView;
        public TextView dateView;
        public CheckBox checkBox;

        public MusicItemHolder(View itemView)
        {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_music_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_music_name);
            sizeView = (TextView) itemView.findViewById(R.id.item_music_size);
            dateView = (TextView) itemView.findViewById(R.id.item_music_stamp);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_music_checkbox);
        }
    }
}
