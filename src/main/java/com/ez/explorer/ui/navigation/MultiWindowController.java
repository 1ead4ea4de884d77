/*
 * Builds and drives the multi-window panel of FileExplorerActivity. The constructor inflates the
 * panel layouts, moves the shared clipboard view into the activity's switcher frame and collects
 * the panel's grid cells. refreshWindows then shows one cell per open window, keeps the rest of
 * the last row as invisible padding and collapses every later cell. The window count and layout
 * mode are always read from the activity's TabPageProvider through getWindowSet, so the controller
 * keeps no window list of its own. menuClickListener handles the new-window, default-window and
 * close-all actions; close-all posts its removals to the supplied Handler and then redraws.
 */
package com.ez.explorer.ui.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.DefaultWindowSetting;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.AddPathDialog;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.PopMultiWindowGrid;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.view.ClipboardManager;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;

import app.promo.TabPageProvider;

import java.util.ArrayList;
import java.util.List;

public class MultiWindowController {

    private ThemeManager theme;
    private FileExplorerActivity activity;
    private View rootView;
    private Handler handler;
    private FrameLayout switcher;
    private View multiWindowView;
    private View portView;
    private FrameLayout windowContainer;
    /**
     * Grid cells in row-major order; refreshWindows treats index i as the cell for window i, so
     * the order of the row and grid loops below decides which cell each window gets.
     */
    private List<PopMultiWindowGrid> windowGrids;
    /**
     * Orientation is captured once in the constructor and not re-read afterwards; refreshWindows
     * uses it to pick 2 or 4 columns.
     */
    private boolean portrait;

    public MultiWindowController(FileExplorerActivity activity, Handler handler) {
        this.activity = activity;
        theme = ThemeManager.getInstance();
        rootView = activity.getContentView();

        switcher = (FrameLayout) rootView.findViewById(R.id.switcher);

        // Both layouts are inflated without a parent, so nothing is attached here; grid cells are
        // looked up in multiWindowView and the window container in portView.
        multiWindowView = ThemedLayoutInflater.wrap(activity).inflate(R.layout.pop_multi_window, null);
        portView = ThemedLayoutInflater.wrap(activity).inflate(R.layout.port_multiwindow, null);

        windowContainer = (FrameLayout) portView.findViewById(R.id.container_window);

        TextView clipboardClear = (TextView) rootView.findViewById(R.id.clipboard_clear);
        TextView clipboardPaste = (TextView) rootView.findViewById(R.id.clipboard_paste);
        clipboardClear.setOnClickListener(ClipboardManager.getInstance(activity).getClickListener());
        clipboardPaste.setOnClickListener(ClipboardManager.getInstance(activity).getClickListener());
        View clipboard = ClipboardManager.getInstance(activity).getRootView();
        // A View can have only one parent, so the shared clipboard view is detached from wherever
        // it was last added; addView would otherwise throw IllegalStateException.
        ViewGroup parent = (ViewGroup) clipboard.getParent();
        if (parent != null) {
            parent.removeView(clipboard);
        }
        switcher.addView(clipboard);

        this.handler = handler;
        this.portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        this.windowGrids = new ArrayList<>();
        // The panel's grids, row by row, so refreshWindows finds one for each window.
        for (int row : new int[]{R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6}) {
            for (int grid : new int[]{R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4}) {
                // Only cells that really are PopMultiWindowGrid are kept, so the list's size is
                // the count of such cells across the six rows, not simply 6 × 4.
                View item = multiWindowView.findViewById(row).findViewById(grid);
                if (item instanceof PopMultiWindowGrid) windowGrids.add((PopMultiWindowGrid) item);
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.multiwindow_new:
                    // Open windows are capped at 12; at 12 or more only a toast appears and no
                    // path dialog opens.
                    if (getWindowSet().getWindowCount() >= 12) {
                        ToastUtils.show(activity, R.string.toast_max_window_count, Toast.LENGTH_SHORT);
                    } else {
                        new AddPathDialog(activity).setListener(new AddPathDialog.OnPathSelectedListener() {
                            @Override
                            public void onPathSelected(int storageId, String path) {
                                // Only the chosen path is passed on; the activity creates the
                                // window itself.
                                activity.openNewWindow(path);
                            }
                        }).show();
                    }
                    break;
                case R.id.multiwindow_default:
                    Intent startDefaultWindow = new Intent(activity, DefaultWindowSetting.class);
                    activity.startActivity(startDefaultWindow);
                    break;
                case R.id.multiwindow_closeall:
                    new BaseDialog.Builder(activity)
                            .setTitle(R.string.action_clear_all)
                            .setMessage(R.string.remove_all_windows_confirm)
                            .setNegativeButton(R.string.confirm_cancel, null)
                            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Removal runs later on the handler, after the dialog is
                                    // dismissed. Removing index 1 repeatedly keeps the first
                                    // window, so with 4 windows it removes three times and stops
                                    // at one, then the grid is redrawn.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            while (getWindowSet().getWindowCount() > 1)
                                                activity.removeWindow(1);
                                            refreshWindows();
                                        }
                                    });
                                }
                            }).show();
                    break;
            }
        }
    };

    /**
     * refresh window icons
     */
    public void refreshWindows() {
        try {
            int windowCount = getWindowSet().getWindowCount();
            int layoutMode = getWindowSet().getLayoutMode();
            for (int i = 0; i < windowCount; ++i) {
                // windowGrids holds the panel's 12 grids; a window past them stops the update
                // at the catch below.
                PopMultiWindowGrid windowBtn = windowGrids.get(i);
                windowBtn.setVisibility(View.VISIBLE);
                windowBtn.setLayoutMode(layoutMode);
            }
            // Cells after the last window are INVISIBLE up to the end of that row and GONE beyond,
            // so a partial row keeps its width. Example: 5 windows in landscape with 4 columns
            // gives 5 % 4 = 1 and maxVisibleGrids = 5 + 4 - 1 - 1 = 7, so cells 5 to 7 are
            // invisible and cells from 8 are gone; in portrait 5 % 2 = 1 gives 5, so only cell 5
            // is invisible. When windows fill whole rows, maxVisibleGrids stays 0 and later cells
            // are gone.
            int maxCol = portrait ? 2 : 4;
            int maxVisibleGrids = 0;
            if (windowCount % maxCol > 0)
                maxVisibleGrids = windowCount + maxCol - windowCount % maxCol - 1;
            for (int i = windowCount; i < windowGrids.size(); ++i)
                if (i <= maxVisibleGrids)
                    windowGrids.get(i).setVisibility(View.INVISIBLE);
                else
                    windowGrids.get(i).setVisibility(View.GONE);
            portView.setFocusable(true);
            portView.requestFocus();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every child of the switcher frame, which includes the clipboard view added in the
     * constructor if it is still attached there.
     */
    public void clearSwitcher() {
        switcher.removeAllViews();
    }

    /**
     * Fetched from the activity on every call rather than cached, so refreshWindows and the menu
     * actions read the activity's current provider.
     */
    public TabPageProvider getWindowSet() {
        return activity.getTabPageProvider();
    }
}
