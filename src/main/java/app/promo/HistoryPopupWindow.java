/*
 * Shows the location history as a themed popup list, with a bottom button that wipes the stored
 * history. initContent inflates a portrait or landscape layout and binds a HistoryAdapter that
 * also handles row clicks. Each show() reloads the adapter with the current page's history
 * entries. The static create() and dismiss() keep a single shared popup, which is rebuilt when the
 * orientation or the anchor's Context changes.
 */
package app.promo;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.adapter.HistoryAdapter;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.HistoryManager;
import com.ez.explorer.view.BasePage;
import com.ez.explorer.widget.ThemedPanel;

public class HistoryPopupWindow extends ThemedPanel {

    private LinearLayout bottomButton;

    private ListView historyList;
    private HistoryAdapter historyAdapter;

    private ThemeManager theme;

    /**
     * Shared popup handed out by create(); dismiss() destroys it and sets it to null, so the next
     * create() builds a fresh one.
     */
    private static HistoryPopupWindow instance;

    public HistoryPopupWindow(Context ctx, View view, String caller, int orientation, Rect excludeRect, boolean doAnimation) {
        super(ctx, view, caller, orientation, excludeRect, doAnimation);
    }

    public Context getPopupContext() {
        return context;
    }

    @Override
    protected void initContent() {
        theme = ThemeManager.getInstance();

        int layout = R.layout.window_history;
        // Both layouts must supply the bottom button and list ids looked up below, or the calls on
        // the results fail.
        if (DeviceUtils2.isPortrait(context)) {
            layout = R.layout.port_window_history;
        }

        View popView = ThemedLayoutInflater.wrap(context).inflate(layout, null);

        bottomButton = (LinearLayout) popView.findViewById(R.id.window_history_bottom_button);
        bottomButton.setFocusable(true);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                /// Clean all
                HistoryManager.getInstance().clearRecentPaths();
                // Both path lists are cleared before saveHistory(), so the stored history is
                // written empty; the adapter then redraws and the popup closes.
                HistoryManager.getInstance().clearVisitedPaths();
                HistoryManager.getInstance().saveHistory();

                historyAdapter.notifyDataSetChanged();

                hide();
            }
        });

        historyList = (ListView) popView.findViewById(R.id.listview_history);
        historyAdapter = new HistoryAdapter(context, true);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(historyAdapter);

        //set hint title
        TextView title = (TextView) getTitleBar().findViewById(R.id.popup_title);
        title.setText(R.string.location_history);

        // -1 is MATCH_PARENT, so the inflated view fills the panel both ways.
        setContentView(popView, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void show() {
        // A NullPointerException anywhere here, including from super.show(), is printed and
        // swallowed, and the steps after it are skipped.
        try {
            super.show();

            // Any Context other than FileExplorerActivity leaves the adapter's items as they were,
            // but they are still redrawn below.
            if (context instanceof FileExplorerActivity) {
                BasePage cp = ((FileExplorerActivity) context).getCurrentPage();
                if (cp != null) {
                    historyAdapter.setCurrentItems(cp.getHistoryEntries());
                } else {
                    // The cast fixes which setCurrentItems signature receives the null when there
                    // is no current page.
                    historyAdapter.setCurrentItems((HistoryManager.HistoryEntry[]) null);
                }
            }
            historyAdapter.notifyDataSetChanged();
            historyList.setSelection(0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setFilter(FileExplorerActivity.PathSelectListener listener) {
        try {
            // If historyAdapter is still null, the NullPointerException is swallowed and the
            // listener is dropped.
            historyAdapter.setListener(listener);
        } catch (NullPointerException e) {

        }
    }

    public static HistoryPopupWindow create(View anchor, String caller, int orientation, Rect excludeRect, boolean doAnimation) {
        if (instance == null) {
            instance = new HistoryPopupWindow(anchor.getContext(), anchor, caller, orientation, excludeRect, doAnimation);
        }
        // A cached popup is reused only with the same orientation and Context; for example, a new
        // orientation destroys it and builds another. A change in caller, excludeRect or
        // doAnimation alone does not rebuild it.
        if (instance.getOrientation() != orientation || anchor.getContext() != instance.getPopupContext()) {
            instance.destroy();
            instance = new HistoryPopupWindow(anchor.getContext(), anchor, caller, orientation, excludeRect, doAnimation);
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
