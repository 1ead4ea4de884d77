/*
 * Variant of the location-history popup that always inflates window_history, sets no title text
 * and keeps the inflated view in contentView. The list and adapter are bound as in
 * HistoryPopupWindow. The bottom button clears the recent and visited paths, saves, redraws and
 * hides. show() loads the current page's entries. A static create()/dismiss() pair keeps one
 * shared instance, rebuilt on an orientation or Context change.
 */
package app.promo;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.adapter.HistoryAdapter;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.HistoryManager;
import com.ez.explorer.view.BasePage;
import com.ez.explorer.widget.ThemedPanel;

public class HistoryPopupWindowClear extends ThemedPanel {

    private ListView historyList;
    private HistoryAdapter historyAdapter;

    private ThemeManager theme;

    /**
     * Separate from HistoryPopupWindow's instance, so both popups can exist at once.
     */
    private static HistoryPopupWindowClear instance;
    private View contentView;

    public HistoryPopupWindowClear(Context ctx, View view, String caller, int orientation, Rect excludeRect, boolean doAnimation) {
        super(ctx, view, caller, orientation, excludeRect, doAnimation);
    }

    public Context getPopupContext() {
        return context;
    }

    @Override
    protected void initContent() {
        theme = ThemeManager.getInstance();

        // No portrait branch: every orientation uses this layout.
        int layout = R.layout.window_history;

        contentView = ThemedLayoutInflater.wrap(context).inflate(layout, null);

        historyList = (ListView) contentView.findViewById(R.id.listview_history);
        historyAdapter = new HistoryAdapter(context, true);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(historyAdapter);

        LinearLayout bottomButton = (LinearLayout) contentView.findViewById(R.id.window_history_bottom_button);
        bottomButton.setFocusable(true);

        ImageView imageClear = (ImageView) contentView.findViewById(R.id.history_image_clear);
        // The clear icon is made not clickable, so it does not handle clicks itself.
        imageClear.setClickable(false);

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                /// Clean all
                HistoryManager.getInstance().clearRecentPaths();
                HistoryManager.getInstance().clearVisitedPaths();
                // saveHistory() runs after both clears, so the emptied lists are what gets stored.
                HistoryManager.getInstance().saveHistory();

                historyAdapter.notifyDataSetChanged();

                hide();
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        setContentView(contentView, params);
    }

    @Override
    public void show() {
        // NullPointerExceptions are dropped silently here, with no trace printed. The steps after
        // the failing call do not run.
        try {
            super.show();

            if (context instanceof FileExplorerActivity) {
                BasePage cp = ((FileExplorerActivity) context).getCurrentPage();
                if (cp != null) {
                    historyAdapter.setCurrentItems(cp.getHistoryEntries());
                } else {
                    // Without a current page the adapter gets null items; the cast picks the
                    // array-typed setCurrentItems.
                    historyAdapter.setCurrentItems((HistoryManager.HistoryEntry[]) null);
                }
            }
            historyAdapter.notifyDataSetChanged();
            historyList.setSelection(0);
        } catch (NullPointerException e) {

        }
    }

    public void setFilter(FileExplorerActivity.PathSelectListener listener) {
        try {
            // Does nothing visible if historyAdapter is null, because the exception is swallowed.
            historyAdapter.setListener(listener);
        } catch (NullPointerException e) {

        }
    }

    public static HistoryPopupWindowClear create(View anchor, String caller, int orientation, Rect excludeRect, boolean doAnimation) {
        if (instance == null) {
            instance = new HistoryPopupWindowClear(anchor.getContext(), anchor, caller, orientation, excludeRect, doAnimation);
        }
        // A differing orientation or Context destroys the cached popup before a replacement is
        // built. Other arguments are ignored when an instance is reused.
        if (instance.getOrientation() != orientation || anchor.getContext() != instance.getPopupContext()) {
            instance.destroy();
            instance = new HistoryPopupWindowClear(anchor.getContext(), anchor, caller, orientation, excludeRect, doAnimation);
        }
        return instance;
    }

    public static void dismiss() {
        if (instance != null) {
            instance.destroy();
        }
        instance = null;
    }

}
