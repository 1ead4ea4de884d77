/*
 * Draws a header row of the transfer history list: a formatted group title with its item count,
 * and an arrow showing whether the group is open. The views are found once in the constructor, and
 * bind rewrites them for each group.
 */
package app.promo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.FileSendPage;

import java.text.MessageFormat;

public class HistoryGroupHolder extends RecyclerView.ViewHolder
{
    public TextView groupName;
    public View divider;
    public ImageView arrowIcon;

    public HistoryGroupHolder(View itemView)
    {
        super(itemView);
        initViews();
    }

    public void initViews()
    {
        groupName = (TextView) itemView.findViewById(R.id.file_transfer_group_name);
        divider = itemView.findViewById(R.id.v_divider);
        arrowIcon = (ImageView) itemView.findViewById(R.id.iv_btn_uparrow);
    }

    public void bind(FileSendPage.HistoryGroup group, boolean isExpanded)
    {
        try {
            String category = group.category;
            // The category fills the placeholder of the resource string through MessageFormat, and
            // the count is appended in parentheses; for example, a count of 3 gives the formatted
            // title followed by (3). If formatting fails, the exception is printed and the old
            // title stays.
            String groupStr = MessageFormat.format(FileExplorerActivity.getInstance().getString(R.string.sender_history_group_tile), category);
            String itemStr = "(" + group.count + ")";
            groupName.setText(groupStr + itemStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isExpanded) {
            arrowIcon.setImageResource(R.drawable.icon_downarrow);
        } else {
            arrowIcon.setImageResource(R.drawable.icon_uparrow);
        }
    }
}
