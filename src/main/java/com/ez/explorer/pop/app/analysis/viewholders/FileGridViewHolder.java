/*
 * Binds one analysis file entry into a grid cell. bind sizes the cell from the value set by
 * setSize and, in grid mode, pads it by its column position using spanCount. It then loads an
 * icon, writes the name with an optional item count, and shows a non-clickable checkbox only
 * during the selection phase. setSize, setSpanCount and setGridMode should be called before bind,
 * because bind reads those fields. A spanCount of 0 in grid mode makes the modulo throw an
 * ArithmeticException.
 */
package com.ez.explorer.pop.app.analysis.viewholders;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.view.ThumbnailHelper;
import com.ez.fs.FileEntry;

import app.promo.AnalysisItem;
import app.promo.AppFolder;
import app.promo.ImageLoader2;

public class FileGridViewHolder extends AnalysisFileGridViewHolder {

    protected int size;
    protected boolean gridMode = false;
    protected int spanCount;

    public FileGridViewHolder(View v) {
        super(v, null);
    }

    @Override
    public void findViews() {
        iconView = (ImageView) itemView.findViewById(R.id.view);
        messageText = (TextView) itemView.findViewById(R.id.message);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
    }

    public void bind(int pos, AnalysisItem item, boolean phase) {

        FileEntry fe = item.file;
        itemView.setBackgroundResource(R.drawable.background_content_grid);
        // A fresh size-by-size params object replaces the item's params on every bind, so a size
        // left at 0 gives a zero-sized cell.
        RelativeLayout.LayoutParams lpage = new RelativeLayout.LayoutParams(size, size);
        itemView.setLayoutParams(lpage);

        if (gridMode) {
            // lpage is the same object just set on itemView, so changing it here makes the cell
            // wrap its content in height while its width stays at size.
            lpage.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int padding_left = itemView.getResources().getDimensionPixelOffset(R.dimen.dp_8);
            int padding_right = itemView.getResources().getDimensionPixelOffset(R.dimen.dp_9);
            // With spanCount 3, positions 0 and 3 are left edges, because pos % 3 == 0. Positions
            // 2 and 5 are right edges, because (pos + 1) % 3 == 0. Position 4 is neither.
            boolean leftEdge = (pos % spanCount == 0);
            boolean rightEdge = ((pos + 1) % spanCount == 0);
            int padding_top = padding_right;
            int padding_bottom = padding_top;
            // The outer side of an edge cell gets dp_8, and every other side gets dp_9, because
            // padding_top was copied from padding_right.
            itemView.setPadding(leftEdge ? padding_left : padding_top, padding_top, rightEdge ? padding_left : padding_top, padding_bottom);// (left, top, right, bottom)
            // The icon stays square and fills the cell width minus both padding sizes. For
            // example, size 300 with offsets of 24 and 27 px gives a 249 px icon.
            int imageViewSize = lpage.width - padding_right - padding_left;
            RelativeLayout.LayoutParams pageLayoutParams = new RelativeLayout.LayoutParams(imageViewSize, imageViewSize);
            iconView.setLayoutParams(pageLayoutParams);
        }

        // App folders keep their own icon; other entries use a thumbnail source when one exists
        FileEntry iconFile;
        // The assignment inside the condition runs only for entries that are not app folders,
        // because of short-circuiting. Either way iconFile is assigned before it is used.
        if (fe instanceof AppFolder || (iconFile = ThumbnailHelper.getThumbnailFile(fe, false)) == null) {
            iconFile = fe;
        }
        ImageLoader2.loadIcon(iconFile, iconView, R.drawable.format_picture);

        // When the "item_count" extra is present, the label becomes name plus count. Truncating in
        // the middle keeps the count at the end visible.
        Object count = fe.getExtra("item_count");
        if (count != null) {
            messageText.setText(formatCount(fe.getName(), count));
            messageText.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        } else {

            messageText.setText(fe.getName());
            messageText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }

        checkBox.setClickable(false);
        checkBox.setChecked(item.selected);
        checkBox.setVisibility(phase ? View.VISIBLE : View.GONE);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSpanCount(int spanCount){
        this.spanCount = spanCount;
    }
    public void setGridMode(boolean gridMode){
        this.gridMode = gridMode;
    }


    /**
     * For name "Photos" and count 12, the text is "Photos(12)". Characters 0 to 6 get 15dp and
     * characters 6 to 10, "(12)", get 12dp.
     */
    private SpannableString formatCount(String name, Object count) {
        String text = name + "(" + count + ")";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), name.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


}
