/*
 * Shows the open browser windows of FileExplorerActivity as a grid of PopMultiWindowGrid cells,
 * plus buttons to add a window, open the default-window settings and close all but the first
 * window. The window count and current window come from the tab provider reached through the
 * FileExplorerActivity instance. When that instance is gone, the handler closes this screen and
 * the other actions do nothing. A Handler built in onCreate is shared by all grid cells: message 1
 * switches to a window and closes this screen, and message 2 removes a window and redraws.
 * populateGrids must run before refreshGrids, because refresh indexes into the cell list that
 * populate fills.
 */
package com.ez.explorer.ui.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.DefaultWindowSetting;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.AddPathDialog;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.PopMultiWindowGrid;
import com.ez.explorer.ui.view.ToastUtils;
import com.velvatra.explorer.Action;

import app.promo.TabPageProvider;
import app.promo.ThemedBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MultiWindowActivity extends ThemedBaseActivity {	
	
	private FrameLayout container;
	private View popupView;
	/**
	 * Chooses the layout: 6 rows of 2 cells in portrait, otherwise 3 rows of 4. Both layouts give
	 * 12 cells.
	 */
	private boolean portrait;
	/**
	 * Holds the cells in layout order, so index i normally shows window i. The list is cleared and
	 * refilled when the configuration changes.
	 */
	private List<PopMultiWindowGrid> gridList = new ArrayList<PopMultiWindowGrid>();
	private Handler handler;
    private TextView newWindowButton;
    private TextView defaultButton;
    private TextView closeAllButton;
    
	
	@Override
	protected boolean shouldSetWindowBackground() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getSupportActionBar().setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(getHomeIndicatorRes(), R.color.white));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.port_multiwindow);
		Action.setBanner(this);
		setTitle(R.string.new_navi_windows);

		container = (FrameLayout) findViewById(R.id.container_window);
		portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        newWindowButton = (TextView) findViewById(R.id.multiwindow_new);
        defaultButton = (TextView) findViewById(R.id.multiwindow_default);
        closeAllButton = (TextView) findViewById(R.id.multiwindow_closeall);
        newWindowButton.setOnClickListener(mClickListener);
        defaultButton.setOnClickListener(mClickListener);
        closeAllButton.setOnClickListener(mClickListener);
        newWindowButton.setFocusable(true);
        defaultButton.setFocusable(true);
        closeAllButton.setFocusable(true);

        // what 1 switches to the window in arg1, what 2 removes it
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                Message message = new Message();

                message.what = msg.what;
                message.arg1 = msg.arg1;

                // Without the main activity there is no window state to act on, so the screen
                // closes.
                if (getTabManager() == null) {
                    finish();
                    return;
                }

                if (msg.what == 1) {
                    int windowId = msg.arg1;
                    getTabManager().getCurrentWindow();
                }

                if (msg.what == 1) {
                    FileExplorerActivity.getInstance().switchWindow(msg.arg1);
                    finish();
                }
                else if (msg.what == 2) {
                    FileExplorerActivity.getInstance().removeWindow(msg.arg1);
                    refreshGrids();
                }
            }
        };
		
		// Cells are inflated and shown 200 ms later, posted through the same handler. Until then
		// the container is empty.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				populateGrids();
				refreshGrids();				
			}
			
		}, 200);
		
	}

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.multiwindow_new: {
                    if (getTabManager() == null) {
                        return;
                    }
                    // Twelve matches the number of grid cells that either layout provides, so a
                    // new window always has a cell to appear in.
                    if (getTabManager().getWindowCount() >= 12) {
                        ToastUtils.show(MultiWindowActivity.this, R.string.toast_max_window_count, Toast.LENGTH_SHORT);
                        break;
                    }
                    new AddPathDialog(MultiWindowActivity.this).setListener(new AddPathDialog.OnPathSelectedListener() {
                        @Override
                        public void onPathSelected(int cmd, String path) {
                            // The chosen path opens in a new window and this screen closes. The
                            // cmd argument is not used.
                            FileExplorerActivity.getInstance().openNewWindow(path);
                            finish();
                        }
                    }).show();
                    break;
                }
                case R.id.multiwindow_default: {
                    Intent intent =  new Intent(MultiWindowActivity.this, DefaultWindowSetting.class);
                    startActivity(intent);
                    break;
                }
                case R.id.multiwindow_closeall: {
                    new BaseDialog.Builder(MultiWindowActivity.this)
                            .setTitle(R.string.action_clear_all)
                            .setMessage(R.string.remove_all_windows_confirm)
                            .setNegativeButton(R.string.confirm_cancel, null)
                            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                    // The removal is posted, so it runs after the dialog click
                                    // returns. It goes through FileExplorerActivity rather than
                                    // this activity, so the finish requested just above does not
                                    // stop it.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getTabManager() == null) {
                                                return;
                                            }
                                            // Removing index 1 repeatedly keeps window 0. With 4
                                            // windows, index 1 is removed three times and the
                                            // count drops 4, 3, 2, 1.
                                            while (getTabManager().getWindowCount() > 1) {
                                                FileExplorerActivity.getInstance().removeWindow(1);
                                            }
                                        }
                                    });
                                }
                            }).show();
                    break;
                }

            }
        }
    };

	private void populateGrids() {
		popupView = ThemedLayoutInflater.from(MultiWindowActivity.this).inflate(R.layout.pop_multi_window, null);
		if(portrait) {
			LinearLayout[] windowrows = new LinearLayout[] {
					(LinearLayout) popupView.findViewById(R.id.row1),
					(LinearLayout) popupView.findViewById(R.id.row2),
					(LinearLayout) popupView.findViewById(R.id.row3),
					(LinearLayout) popupView.findViewById(R.id.row4),
					(LinearLayout) popupView.findViewById(R.id.row5),
					(LinearLayout) popupView.findViewById(R.id.row6)
					};
			
			for (int i=0; i<windowrows.length; i++) {
				PopMultiWindowGrid item1 = (PopMultiWindowGrid) windowrows[i].findViewById(R.id.grid1);
				// Portrait positions are row*2+column, so the second cell of row3 (i = 2) gets
				// position 5.
				addGrid(item1, i*2+0);	
				PopMultiWindowGrid item2 = (PopMultiWindowGrid) windowrows[i].findViewById(R.id.grid2);
				addGrid(item2, i*2+1);					
			}			
		} else {
			LinearLayout[] windowrows = new LinearLayout[] {
					(LinearLayout) popupView.findViewById(R.id.row1),
					(LinearLayout) popupView.findViewById(R.id.row2),
					(LinearLayout) popupView.findViewById(R.id.row3)
					};
			
			for (int i=0; i<windowrows.length; i++) {
				PopMultiWindowGrid item1 = (PopMultiWindowGrid) windowrows[i].findViewById(R.id.grid1);
				// Landscape positions are row*4+column, so the third cell of row2 (i = 1) gets
				// position 6.
				addGrid(item1, i*4+0);	
				PopMultiWindowGrid item2 = (PopMultiWindowGrid) windowrows[i].findViewById(R.id.grid2);
				addGrid(item2, i*4+1);
				PopMultiWindowGrid item3 = (PopMultiWindowGrid) windowrows[i].findViewById(R.id.grid3);
				addGrid(item3, i*4+2);
				PopMultiWindowGrid item4 = (PopMultiWindowGrid) windowrows[i].findViewById(R.id.grid4);
				addGrid(item4, i*4+3);				
			}		
		}
		
		for(PopMultiWindowGrid grid : gridList) {
			// Each cell gets the handler whose what 1 and what 2 messages are handled in onCreate.
			grid.setHandler(handler);			
		}
		
		container.addView(popupView);					
	}
	
	private void addGrid(PopMultiWindowGrid item, int pos) {
		// A missing cell is skipped. It then gets no position, and later list indexes shift by one
		// against the layout slots.
		if(item == null) return;
		
		gridList.add(item);
		item.setPosition(pos);
		// All cells start hidden and take no space. refreshGrids then reveals the ones that have
		// windows.
		item.setVisibility(View.GONE);			
	}
	
	public void refreshGrids() {
        try {
            if (getTabManager() == null) {
                return;
            }

            int windows = getTabManager().getWindowCount();
            int currentWindow = getTabManager().getCurrentWindow();
            // Assumes the list has at least as many cells as there are windows. Otherwise
            // gridList.get throws, and the catch below stops the refresh part-way.
            for (int i = 0; i < windows; i++) {
                PopMultiWindowGrid item = gridList.get(i);
                item.setVisibility(View.VISIBLE);
                item.setCurrentWindow(currentWindow);
            }
            // Cells that fill up the last row stay invisible, the rest are gone
            int redundant = 0;
            // redundant is the last index of a partly filled row. Portrait with 3 windows gives
            // (2-1)+3-1 = 3, and landscape with 5 gives (4-1)+5-1 = 7. A full last row leaves it
            // at 0.
            if (portrait) {
                if ((windows % 2) > 0) {
                    redundant = (2 - (windows % 2)) + windows - 1;
                }
            } else {
                if ((windows % 4) > 0) {
                    redundant = (4 - (windows % 4)) + windows - 1;
                }
            }

            // Cells from index windows up to redundant stay INVISIBLE and keep the row's width;
            // later cells become GONE. With 5 landscape windows, indexes 5 to 7 are invisible and
            // 8 to 11 are gone.
            for (int i = windows; i < gridList.size(); i++) {
                if (i <= redundant) {
                    gridList.get(i).setVisibility(View.INVISIBLE);
                } else {
                    gridList.get(i).setVisibility(View.GONE);
                }
            }

            popupView.requestFocus();
        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
	}

    /**
     * Returns null when no FileExplorerActivity instance exists. Every caller in this class checks
     * for null before use.
     */
    public TabPageProvider getTabManager() {
        if (FileExplorerActivity.getInstance() != null)
            return FileExplorerActivity.getInstance().getTabManager();
        else
            return null;
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the layout for the new orientation. The old cells are dropped, then new cells
		// are created and refreshed on the next handler turn.
		portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	
		gridList.clear();
		container.removeAllViews();
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				populateGrids();
				refreshGrids();
			}
			
		});		
	}
}
