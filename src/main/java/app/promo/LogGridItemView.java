/*
 * Grid variant of the log card for ordinary files. It sizes up to four square cells to fit the
 * screen, lays them in a horizontal row, and binds each cell to one file of the entry with a
 * thumbnail, a check box and a tap that opens the file. The base class hides all four cells on
 * every bind, and bindChild reveals only the cells that have data. Check and tap events write back
 * to the LogFileItem and notify the entry's listeners.
 */
package app.promo;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.pop.app.log.LogEntry;
import com.ez.explorer.pop.app.log.LogFileItem;
import com.ez.explorer.util.AudioUtils;
import com.ez.fs.impl.local.LocalFile;

import java.io.File;

/**
 * 日志以网格形式（普通文件）
 */
public class LogGridItemView extends LogItemView {

    /**
     * Side length in pixels of each square cell. It starts at dp_72 and is capped to a quarter of
     * the width left after the deducted margins.
     */
    private int gridItemSize;

    public LogGridItemView(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View view) {
        // This is computed before super.bindViews because the base class calls createChildView
        // from there, and createChildView reads this size for each cell's layout params.
        gridItemSize = context.getResources().getDimensionPixelSize(R.dimen.dp_72);
        int gridItemSpace = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        int deviceWidthPixels = DeviceUtils2.getScreenWidth(context);
        int gridViewWidth = deviceWidthPixels - gridItemSpace - gridItemSpace
                - context.getResources().getDimensionPixelSize(R.dimen.dp_8)
                - context.getResources().getDimensionPixelSize(R.dimen.dp_8)
                - context.getResources().getDimensionPixelSize(R.dimen.dp_10)
                - context.getResources().getDimensionPixelSize(R.dimen.dp_10)
                - context.getResources().getDimensionPixelSize(R.dimen.dp_8) * 3;
        // Example: a 1080 px screen with 240 px of deductions leaves 840 px, so itemSize is 210.
        // If dp_72 resolves larger than 210, the cells shrink to 210 px square; otherwise they
        // keep the dp_72 size.
        int itemSize = gridViewWidth / 4;
        if (itemSize < gridItemSize) {
            gridItemSize = itemSize;
        }

        super.bindViews(view);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);

        final LogEntry entry = (LogEntry) data;

        int childCount = entry.items.size();
        // Only the first four items are shown, because exactly four cells exist.
        if (childCount > 4) {
            childCount = 4;
        }

        // The cases fall through on purpose, so 3 items bind indices 2, 1 and 0 in that order.
        // Zero items match no case, and every cell stays hidden from super.bindData.
        switch (childCount) {
            case 4:
                bindChild(entry, 3, fourthChild);
            case 3:
                bindChild(entry, 2, thirdChild);
            case 2:
                bindChild(entry, 1, secondChild);
            case 1:
                bindChild(entry, 0, firstChild);
                break;
        }
    }

    @Override
    protected View createChildView() {
        View childView = LayoutInflater.from(context).inflate(R.layout.log_item_grid_child, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                gridItemSize, gridItemSize);
        layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The cell starts hidden, and bindChild makes it visible only once an item is bound to it.
        childView.setVisibility(View.GONE);
        contentLayout.addView(childView, layoutParams);

        return childView;
    }

    @Override
    protected void initChildContainer() {
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void bindChild(final LogEntry entry, int index, View childView) {
        final LogFileItem item = (LogFileItem) entry.items.get(index);
        final ImageView imageView = (ImageView) childView.findViewById(R.id.img);
        final CheckBox checkBox = (CheckBox) childView.findViewById(R.id.checkBox);
        // Files that AudioUtils does not report as a supported type get a fixed fallback type, so
        // ImageLoader2 always receives a type.
        LocalFile file = new LocalFile(new File(item.getPath()));
        int imageType = AudioUtils.getFileType(item.getPath());
        if (AudioUtils.isSupportedType(imageType)) {
            file.setFileType(imageType);
        } else {
            file.setFileType(65552);
        }
        ImageLoader2.displayFile(file, imageView);
        // The old listener is cleared before setChecked. Otherwise restoring the state on a reused
        // cell would fire the previous item's callback and overwrite that item's checked flag.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model flag is updated before the listeners run, so both listeners see the
                // new state.
                item.checked = isChecked;

                entry.checkListener.onItemChecked(item, isChecked);

                entry.changeListener.onEntryChanged(entry, true);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file opens only when the host is a FileExplorerActivity; the change
                // notification runs in either case.
                if (context instanceof FileExplorerActivity) {
                    FileExplorerActivity activity = (FileExplorerActivity) context;
                    activity.openFile(item.getName(), item.getPath());
                }
                entry.changeListener.onEntryChanged(entry, true);
            }
        });

        childView.setVisibility(View.VISIBLE);
    }
}
