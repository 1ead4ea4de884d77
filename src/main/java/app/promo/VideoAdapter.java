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
import com.ez.fs.util.FileSizeFormatter;

import java.text.SimpleDateFormat;

public class VideoAdapter extends FileListAdapter {
    
    /**
     * Formats the modification time as year-month-day only; SimpleDateFormat is not thread-safe,
     * so this instance is used only from binding on the UI thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createVideoViewHolder(viewGroup, i);
    }

    public VideoAdapter(Context context, Handler handler2) {
        super(context, handler2);
        // Sets the listing source as soon as the adapter is built, before any row is bound.
        setPath("video://", false);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        VideoViewHolder holder = new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {
        final VideoViewHolder viewHolder = (VideoViewHolder) rawHolder;
        final com.ez.fs.FileEntry4 entry = getItem(position);

        // A missing entry leaves the recycled row as it was bound before.
        if (entry == null)
            return;
        ImageLoader2.loadIcon(entry, viewHolder.iconView);
        viewHolder.nameView.setText(entry.getName());
        viewHolder.sizeView.setText(FileSizeFormatter.formatSize(entry.getSize()));
        String stamp = dateFormat.format(entry.lastModified());
        viewHolder.stampView.setText(stamp);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection changes before the listener runs, so a redraw triggered by the
                // listener already sees the new state; position is the value captured at bind
                // time.
                if (isSelected(entry))
                    deselect(entry);
                else
                    select(entry);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(viewHolder.itemView, position);
                }
            }
        });
        // The checkbox is set on every bind because rows are recycled and could otherwise show
        // another entry's state.
        if (isSelected(entry))
            viewHolder.checkBox.setChecked(true);
        else
            viewHolder.checkBox.setChecked(false);
    }


    class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView stampView;
        public TextView sizeView;
        public CheckBox checkBox;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView)itemView.findViewById(R.id.item_video_icon);
            nameView = (TextView)itemView.findViewById(R.id.item_video_name);
            stampView = (TextView)itemView.findViewById(R.id.item_video_stamp);
            sizeView = (TextView)itemView.findViewById(R.id.item_video_size);
            checkBox = (CheckBox)itemView.findViewById(R.id.item_video_checkbox);
        }
    }
}
