package app.promo;

import java.util.ArrayList;
import java.util.List;

/** The explorer's windows (at most 12) and which one is shown. */
public class TabPageProvider implements TabNavigator {
    public static final int MAX_WINDOWS = 12;
    private final List<TabPage> pages = new ArrayList<>();
    private int current;

    public int getCount() {
        return pages.size();
    }

    public int getWindowCount() {
        return pages.size();
    }

    public int getCurrentIndex() {
        return current;
    }

    public int getCurrentWindow() {
        return current;
    }

    public TabPage getPage(int index) {
        return pages.get(index);
    }

    public TabPage getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(current);
    }

    /** Adds a window on the path and makes it the current one; false when 12 are open. */
    public boolean add(String path) {
        if (pages.size() >= MAX_WINDOWS)
            return false;
        pages.add(new TabPage(path));
        current = pages.size() - 1;
        return true;
    }

    public void setCurrent(int index) {
        current = index;
    }

    /** Closes the window; the one before it (or the first) becomes current when it was. */
    public void remove(int index) {
        pages.remove(index);
        if (current >= index || current >= pages.size())
            current = Math.max(0, current - 1);
    }

    /** The window cells keep the default layout mode (clip bounds). */
    public int getLayoutMode() {
        return android.view.ViewGroup.LAYOUT_MODE_CLIP_BOUNDS;
    }

    public TabPage getTab(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }
}
