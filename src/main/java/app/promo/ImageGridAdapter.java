package app.promo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.fs.FileEntry4;

public class ImageGridAdapter extends FileListAdapter
{
    /**
     * A pixel length computed by computeLayout. onBindViewHolder uses it, less twice itemSpacing,
     * as the thumbnail's width and height.
     */
    private int columnCount = 0;
    /**
     * Divisor applied to the screen's shorter side.
     */
    private int spacingDp = 4;
    private int itemSpacing = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
       return createImageHolder(parent, viewType);
    }

    public ImageGridAdapter(Context context, Handler handler)
    {
        super(context, handler);
        computeLayout();
        loadDirectory("pic://", false);
    }

    public void computeLayout()
    {
        // Taking the min and max of the two sizes gives the same result whichever order they come
        // in.
        int[] widthAndHeight = DeviceUtils2.getScreenSize(context);
        int minWidth = Math.min(widthAndHeight[0], widthAndHeight[1]);
        int maxWidth = Math.max(widthAndHeight[0], widthAndHeight[1]);
        boolean isPad = DeviceUtils2.isPad(context);
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int spacingPx = spacingDp;
        // on a phone in landscape the divisor grows with the screen's aspect ratio
        if (!isPortrait && !isPad) {
            // Example: a 1920 by 1080 screen gives a ratio of about 1.78 and a metric of about
            // 7.1, cut to 7, so 1920 / 7 = 274 px. The same screen in portrait, or any tablet,
            // gives 1080 / 4 = 270 px.
            double ratio = (double) maxWidth / (double) minWidth;
            double metric = ratio * spacingPx;
            columnCount = maxWidth / (int) metric;
        } else {
            columnCount = minWidth / spacingPx;
        }
        // The gap on each side of a thumbnail; if it resolves to 3 px, a 270 px cell gives a 264
        // px image.
        itemSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_1);
    }

    public ImageItemHolder createImageHolder(ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so the layout attributes on the XML root are not applied.
        return new ImageItemHolder(LayoutInflater.from(context).inflate(R.layout.view_image_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder cardHolder, int position)
    {
        final ImageItemHolder holder = (ImageItemHolder) cardHolder;
        // The params are set before the null check, so even a row with no entry keeps the cell
        // size.
        int viewSize = columnCount - itemSpacing * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewSize, viewSize);
        holder.imageView.setLayoutParams(params);

        final FileEntry4 entry = getItem(position);
        if (entry == null) {
            return;
        }
        ImageLoader.loadThumbnail(entry.getPath(), holder.imageView, entry, R.drawable.format_picture, true);
        holder.itemLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isSelected(entry)) {
                    unselect(entry);
                } else {
                    select(entry);
                }
                if (selectionListener != null) {
                    selectionListener.onItemClick(holder.itemLayout, position);
                }
            }
        });
        // Unselected images hide the checkbox but keep its space, so the cell layout does not
        // shift.
        if (isSelected(entry)) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

    }

    class ImageItemHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        CheckBox checkBox;
        RelativeLayout itemLayout;

        public ImageItemHolder(View itemView)
        {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_image_checkbox);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.pic_item_layout);
        }
    }

}
