/*
 * Binds one music file to a row and wires its taps either to opening the file or to changing its
 * selection. The base constructor's layout reaches initViews, which finds the views and sets up
 * the more button. bind then fills the texts and reinstalls the listeners each time a reused row
 * gets a new item. The page-wide FileSendPage.hasSelection flag chooses between browsing and
 * selecting, and the checkbox listener writes the checked state back to the item and reports it
 * through extraInfo.
 */
package app.promo;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.FileSendPage;
import com.ez.fs.util.FileSizeFormatter;

import java.text.SimpleDateFormat;

/**
 * Row for one music file in the classify list. bind expects a FileEntry3, and the row is
 * either browsing (more button shown) or selecting (checkbox shown).
 */
public class ClassifyMusicItemHolder extends BaseItemHolder
{
    public ImageView icon;
    public TextView nameView;
    public TextView sizeView;
    public TextView dateView;
    public ImageView moreButton;

    public ClassifyMusicItemHolder(Context context)
    {
        super(context, R.layout.file_transfer_classify_music_item);
    }

    @Override
    protected void initViews(View view)
    {
        icon = (ImageView) view.findViewById(R.id.file_transfer_icon);
        nameView = (TextView) view.findViewById(R.id.tv_file_name);
        sizeView = (TextView) view.findViewById(R.id.tv_file_size);
        dateView = (TextView) view.findViewById(R.id.file_transfer_txt_date);
        // checkBox is a base-class field, and the more button and every listener below rely on it
        // being found here.
        checkBox = (CheckBox) view.findViewById(R.id.file_transfer_item_right_icon_iv);
        moreButton = (ImageView) view.findViewById(R.id.grid_item_more_iv);

        moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checking the box fires the listener installed by the latest bind, so the bound
                // item itself is marked selected and reported, not just the view.
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
            }
        });
    }

    @Override
    public void bind(Object data)
    {
        final FileEntry3 item = (FileEntry3) data;
        ImageLoader.loadIcon(item, icon);

        nameView.setText(item.getName());
        sizeView.setText(FileSizeFormatter.format(item.length()));

        // SimpleDateFormat.format takes the long from lastModified as milliseconds since the
        // epoch; for example, 0 gives 1970-01-01 in a UTC time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String stamp = format.format(item.lastModified());
        dateView.setText(stamp);

        if (FileSendPage.hasSelection) {
            checkBox.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }
        // The holder may be reused for another item, so the previous item's listener is removed
        // before setChecked. Otherwise restoring this item's state would update and report the
        // previous item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                item.checked = isChecked;
                if (item.extraInfo != null) {
                    item.extraInfo.onSelectionChanged(item, isChecked, null);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Outside selection mode a tap opens the folder or file. Inside it, flipping the
                // box routes through the checked listener, which updates item.checked.
                if (!FileSendPage.hasSelection) {
                    String path = item.getPath();
                    if (item.getFileType().isDirectory()) {
                        FileExplorerActivity.getInstance().openDirectory(path);
                    } else {
                        FileExplorerActivity.getInstance().openFile(item.getName(), path);
                    }
                } else {
                    checkBox.setChecked(!item.checked);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View arg0)
            {
                // A long press only ever checks, so it never deselects. Returning true consumes
                // the press, so no click follows it.
                checkBox.setChecked(true);
                return true;
            }
        });
    }
}
