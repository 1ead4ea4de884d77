/*
 * Binds one transfer history entry to a row: icon, display name, size or item count, date, a send
 * or receive marker and the selection checkbox. The views are found once in the constructor, where
 * the more button is set up to switch the row into selection. bind then refills the row for each
 * item and reinstalls the listeners. The page-wide FileSendPage.hasSelection flag decides whether
 * the checkbox or the more button shows, and checkbox changes are written to the item and
 * reported, together with the row's ChildInfo, through extraInfo.
 */
package app.promo;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.FileSendPage;
import com.ez.fs.util.FileSizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class HistoryItemHolder extends RecyclerView.ViewHolder
{
    public ImageView icon;

    public ImageView sendIcon;
    public TextView nameView;
    public TextView sizeView;
    public AppCompatCheckBox checkBox;
    public TextView dateView;
    public ImageView moreButton;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat fallbackDateFormat = new SimpleDateFormat("yyyy-MM-dd");


    public HistoryItemHolder(View itemView)
    {
        super(itemView);
        initViews();
    }

    public void initViews()
    {
        icon = (ImageView) itemView.findViewById(R.id.file_transfer_icon);
        moreButton = (ImageView) itemView.findViewById(R.id.grid_item_more_iv);
        sendIcon = (ImageView) itemView.findViewById(R.id.file_transfer_img_send);
        nameView = (TextView) itemView.findViewById(R.id.tv_file_name);
        sizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
        dateView = (TextView) itemView.findViewById(R.id.file_transfer_txt_date);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.file_transfer_item_right_icon_iv);
        moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Logs the tap, swaps the more button for the checkbox and checks it. The check
                // runs the listener from the latest bind, so the bound item becomes selected and
                // is reported.
                ActionLogger.getInstance().log("sender", "history", true);
                moreButton.setVisibility(View.INVISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
            }
        });
    }

    public void bind(final FileEntry3 item, final BaseRecyclerAdapter.ChildInfo state)
    {
        ImageLoader.loadIcon(item, icon);
        // A non-empty mimeType is shown in place of the file name.
        if (TextUtils.isEmpty(item.mimeType)) {
            nameView.setText(item.getName());
        } else {
            nameView.setText(item.mimeType);
        }
        // Hidden entries show the order field as a count, with no space before the item-count
        // string; for example, order 4 gives 4 followed by that string. Other entries show their
        // formatted size.
        if (item.hidden) {
            sizeView.setText(item.order + FileExplorerActivity.getInstance().getString(R.string.detail_item));
        } else {
            sizeView.setText(FileSizeFormatter.format(item.length()));
        }
        String stamp = dateFormat.format(item.lastModified());

        dateView.setText(stamp);

        // drop old listeners so restoring the checked state does not report a change
        checkBox.setOnCheckedChangeListener(null);
        // The previous item's long-click listener is removed too; it is reinstalled at the end for
        // this item.
        itemView.setOnLongClickListener(null);
        checkBox.setChecked(item.checked);

        // kind 0 gets the send image, and any other value gets the receive image.
        if (item.kind == 0) {
            sendIcon.setImageResource(R.drawable.file_send_img_send);
        } else {
            sendIcon.setImageResource(R.drawable.file_send_img_receive);
        }
        if (FileSendPage.hasSelection) {
            moreButton.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                item.checked = isChecked;
                if (item.extraInfo != null) {
                    // The row's ChildInfo is passed along so that the selection callback knows
                    // which child changed.
                    item.extraInfo.onSelectionChanged(item, isChecked, state);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View arg0)
            {
                // Returning true consumes the press, so no click follows it.
                checkBox.setChecked(true);
                return true;
            }
        });

    }
}
