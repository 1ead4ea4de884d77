/*
 * Binds one file row of an analysis result list: the file's icon, name and size, a second line,
 * and a read-only checkbox showing the item's selection. The second line is either the
 * modification date or the full path, depending on the mode given at construction, and the
 * checkbox appears only in select mode. Views are looked up once in the constructor and reused on
 * every bind.
 */
package com.ez.explorer.pop.app.analysis.viewholders;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.AnalysisItem;
import app.promo.ImageLoader;

import com.ez.fs.util.FileSizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class AnalysisFileGridViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView messageText;
    public TextView sizeText;
    public TextView pathText;
    public CheckBox checkBox;
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Fixed for the life of the holder. "newcreate" and "longtime" switch the second line to a
     * date; any other value, or null, shows the path.
     */
    protected String mode;

    public AnalysisFileGridViewHolder(View itemView, String mode) {
        super(itemView);
        this.mode = mode;
        findViews();
    }

    public void findViews() {
        iconView = (ImageView)itemView.findViewById(R.id.analysis_result_file_grid_item_icon_iv);
        messageText = (TextView)itemView.findViewById(R.id.analysis_result_file_grid_item_message_tv);
        sizeText = (TextView)itemView.findViewById(R.id.analysis_result_file_grid_item_size_tv);
        pathText = (TextView)itemView.findViewById(R.id.analysis_result_file_grid_item_path_tv);
        checkBox = (AppCompatCheckBox)itemView.findViewById(R.id.analysis_result_file_grid_item_checkbox);
    }

    /**
     * Every visible property is set on each call, because RecyclerView reuses this holder for
     * other items. A selected item gets a flat pressed colour instead of the selector background.
     */
    public void bind(final AnalysisItem entry, boolean isSelectMode) {
        itemView.setBackgroundResource(entry.selected?
                R.color.analysis_result_file_grid_pressed_color:
                R.drawable.analysis_result_file_grid_item_bg_selector);
        ImageLoader.load(entry.file, iconView);
        messageText.setText(entry.file.getName());

        // Zero and negative lengths are both shown as 0.
        long size = entry.file.length();
        if(size <= 0) {
            size = 0;
        }

        sizeText.setText(FileSizeFormatter.formatSize(size));

        String showText;
        if (mode != null && (mode.equals("newcreate") || mode.equals("longtime"))) {
            // The modification time is formatted as year-month-day without a time of day and
            // right-aligned, while paths are left-aligned.
            showText = formatter.format(entry.file.lastModified());
            pathText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            showText = entry.file.getPath();
            pathText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        pathText.setText(showText);
        // Taps do not toggle the box; its state comes only from entry.selected.
        checkBox.setClickable(false);
        checkBox.setChecked(entry.selected);
        checkBox.setVisibility(isSelectMode? View.VISIBLE : View.GONE);
    }


}
