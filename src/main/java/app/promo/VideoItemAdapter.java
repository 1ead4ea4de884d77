package app.promo;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ez.explorer.dlna.DlnaManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.util.FileSizeFormatter;
import com.explorer.file.manager.cleanersuper.R;

import java.text.SimpleDateFormat;

public class VideoItemAdapter extends FileListAdapter {
    /**
     * Shared by every bind in this adapter; it produces year-month-day text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DlnaDevice device;
    /**
     * Reflects only the most recent bind's read of the device's current URL.
     */
    private String currentUrl;

    public VideoItemAdapter(Context context, Handler handler, DlnaDevice device) {
        super(context, handler);
        this.device = device;
        navigateTo("video://", false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_item_video, null);
        VideoViewHolder videoViewHolder = new VideoViewHolder(view);
        return videoViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        final FileEntry4 entry = getItem(position);
        // With no entry or no device, the row is left as it is, without a click handler.
        if (entry == null) {
            return;
        }
        if (device == null) {
            return;
        }
        ImageLoader2.load(entry, holder.icon);
        holder.name.setText(entry.getName());
        holder.size.setText(FileSizeFormatter.format(entry.getSize()));
        String stampStr = dateFormat.format(entry.getModifiedTime());
        holder.stamp.setText(stampStr);
        // This is checked after the text fields. An empty URL hides the marker everywhere, and a
        // non-empty one shows it only on the row with exactly that URL.
        currentUrl = device.getCurrentUrl();
        if (!TextUtils.isEmpty(currentUrl)) {
            if (entry.getUrl().equals(currentUrl)) {
                holder.playingIcon.setVisibility(View.VISIBLE);
                holder.playingIcon.setImageDrawable(DensityUtils.tintDrawable(context.getResources().getDrawable(R.drawable.icon_home_tab_cast), context.getResources().getColor(R.color.c_2274e6)));
            } else {
                holder.playingIcon.setVisibility(View.GONE);
            }
        } else {
            holder.playingIcon.setVisibility(View.GONE);
        }
        // The listener captures the entry bound here, so a tap plays that entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlnaManager.getInstance().play(device, entry, new DlnaPlayListener() {
                    @Override
                    public void onPlaySuccess() {
                        // Rebinding every row re-reads getCurrentUrl, which moves the marker to
                        // the entry just played.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onPlayFailure() {
                        ToastUtils.show(R.string.dlna_play_to_failure);
                    }
                });
            }
        });

    }

    /**
     * Holds the row views, found once at construction.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView stamp;
        public TextView size;
        public ImageView playingIcon;

        public VideoViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.item_video_icon);
            name = (TextView) itemView.findViewById(R.id.item_video_name);
            stamp = (TextView) itemView.findViewById(R.id.item_video_stamp);
            size = (TextView) itemView.findViewById(R.id.item_video_size);
            playingIcon = (ImageView) itemView.findViewById(R.id.item_video_on);
        }
    }
}
