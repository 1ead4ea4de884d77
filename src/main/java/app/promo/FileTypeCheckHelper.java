package app.promo;

import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticks of a filter list: toggles the items' checked flags, reports the checked count and
 * puts back the flags the list was opened with.
 */
public class FileTypeCheckHelper {
    public interface ItemCheckListener {
        void onCheckedSizeChanged(int checkedSize);
    }

    private final List<LogChooseFileTypeItem> items;
    private final boolean[] opened;
    private final ItemCheckListener listener;

    public FileTypeCheckHelper(List<LogChooseFileTypeItem> items, ItemCheckListener listener) {
        this.items = items;
        this.listener = listener;
        opened = new boolean[items.size()];
        for (int i = 0; i < opened.length; i++) {
            opened[i] = items.get(i).isChecked;
        }
    }

    public void toggle(LogChooseFileTypeItem item) {
        item.isChecked = !item.isChecked;
        if (listener != null) {
            listener.onCheckedSizeChanged(getItems(true).size());
        }
    }

    public void setAllChecked(boolean checked) {
        for (LogChooseFileTypeItem item : items) {
            item.isChecked = checked;
        }
    }

    public void restore() {
        for (int i = 0; i < opened.length; i++) {
            items.get(i).isChecked = opened[i];
        }
    }

    /** The items whose flag equals checked, in list order. */
    public ArrayList<LogChooseFileTypeItem> getItems(boolean checked) {
        ArrayList<LogChooseFileTypeItem> out = new ArrayList<LogChooseFileTypeItem>();
        for (LogChooseFileTypeItem item : items) {
            if (item.isChecked == checked) {
                out.add(item);
            }
        }
        return out;
    }
}
