/*
 * Shows a "what's new" dialog as an expandable list of three fixed groups built from string
 * resources, kept fully expanded. A theme-unlock listener is registered when the dialog is built
 * and again on show. It is removed on dismiss, or when showWhatsNew finds no network. The listener
 * refreshes the list only when the card named "lock_summer_theme" becomes unlocked. showWhatsNew
 * stores the version and version code in settings before showing, and show() then sizes the window
 * height as a fraction of the display.
 */
package com.ez.explorer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.unlock.ThemeUnlockManager;
import com.ez.explorer.pop.app.unlock.ThemeUnlockManager.ThemeUnlockListener;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.pop.view.AppInfo;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.adapter.WhatsNewAdapter;
import com.ez.explorer.ui.adapter.WhatsNewGroup;
import com.ez.explorer.util.StringUtils;

import app.promo.CardItem;
import app.promo.LockRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhatsNewDialog extends Dialog {
    private Context context = null; 
    
    private ImageView closeImage = null;
    private Button doneButton = null;
    private ExpandableListView listView = null;
    private WhatsNewAdapter adapter = null;
    
    /**
     * Null means no listener is registered, which lets registerListener and unregisterListener
     * each run safely more than once.
     */
    private ThemeUnlockListener themeListener = null;
    public WhatsNewDialog(Context context) {
        super(context, R.style.common_alert_dialog);
        this.context = context; 
        initDialog();
    }
    
    private void initDialog() {
        initViews();
        setCanceledOnTouchOutside(false);
        // Back can close the dialog, but touches outside it cannot.
        setCancelable(true); 
        registerListener();
        // This dismiss listener is what unregisters the theme listener. A listener set later
        // through setOnDismissListener replaces it, and the unregistering would then no longer
        // happen.
        setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                unregisterListener();
            }
        });
    }
    
    /* 注册主题解锁的监听器 */
    private void registerListener() {
        if (themeListener == null) {
            themeListener = new ThemeUnlockListener() {
                
                @Override
                public void onUnlocked(String tag) {
                    // The tag is compared ignoring case, and the list refreshes only if the
                    // registry finds that card, it is unlocked and the adapter exists.
                    if ("lock_summer_theme".equalsIgnoreCase(tag)) {
                        CardItem item = LockRegistry.getInstance().findByName(tag);
                        if (item != null && item.isUnlocked()
                                && adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } 
            };
            ThemeUnlockManager.getInstance().addListener(themeListener);
        }
    }
    
    /* 反注册主题解锁监听器 */
    private void unregisterListener() {
        if (themeListener != null) {
            ThemeUnlockManager.getInstance().removeListener(themeListener);
            themeListener = null;
        }
    }

    private void initViews() {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
        View jPanel = inflater.inflate(R.layout.dialog_update_msg, null);

        // Both dimensions wrap content here; adjustHeight later sets an explicit height once the
        // dialog is showing.
        super.setContentView(jPanel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        closeImage = (ImageView) jPanel.findViewById(R.id.dialog_update_msg_img_close);
        doneButton = (Button) jPanel.findViewById(R.id.dialog_update_msg_btn_done);
        listView = (ExpandableListView) jPanel.findViewById(R.id.dialog_update_msg_listview);
        
        closeImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	dismiss();
            }
        });
        
        doneButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	dismiss();
            }
        });
        
        initGroups();
    }
    
    public void showWhatsNew(Context context, String version) {
        if (context == null)
            return;
        // Without a network connection nothing is saved or shown, and the listener registered by
        // the constructor is removed.
        if (StringUtils.isNetworkConnected(context)) {
            // The version and version code are saved before show(), so they are stored even if the
            // dialog is closed at once.
            AppSettings2.getInstance().setWhatsNewVersion(version);
            AppSettings2.getInstance().setWhatsNewVersionCode(
                    AppInfo.getVersionCode());
            show();
        	StatisticsManager.getInstance().track("whatsnew_show", "show");
        } else {
            unregisterListener();
        }
    }

    @Override
    public void show() {
        // Registers again so the dialog can be shown once more after a dismiss has removed the
        // listener.
        registerListener();
        super.show();
        // Must follow super.show(), because adjustHeight does nothing unless isShowing() is true.
        adjustHeight();
    }

    public void adjustHeight() {
        if (isShowing()) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            boolean isTablet = DeviceUtils2.isTablet(context);
            // For a display height of 1000 px: landscape tablet 400, landscape phone 600, any
            // portrait device 700.
            if (DeviceUtils2.isLandscape(context)) {
                if (isTablet) {
                    p.height = (int) (display.getHeight() * 0.4);
                } else {
                    p.height = (int) (display.getHeight() * 0.6);
                }
            } 
            else {
                p.height = (int) (display.getHeight() * 0.7);
            }
            window.setAttributes(p);
        }
    }
    

    private void initGroups() {
        WhatsNewGroup whatsNewFirstGroup = new WhatsNewGroup(R.string.what_is_new_first_group, R.drawable.what_is_new_icon_theme);
        WhatsNewGroup whatsNewSecondGroup = new WhatsNewGroup(R.string.what_is_new_second_group, R.drawable.what_is_new_feature);
        WhatsNewGroup whatsNewThirdGroup = new WhatsNewGroup(R.string.what_is_new_third_group, R.drawable.what_is_new_bug_fix);
        
        List<WhatsNewGroup> groups = new ArrayList<WhatsNewGroup>();
        List<List<String>> childrenList = new ArrayList<List<String>>();
        
        // Only the second and third groups get child line lists; the first group gets none here.
        List<String> secondChildrenList = getLines(R.string.what_is_new_second_group_child);
        List<String> thirdChildrenList = getLines(R.string.what_is_new_third_group_child);
        
        groups.add(whatsNewFirstGroup);
        groups.add(whatsNewSecondGroup);
        groups.add(whatsNewThirdGroup);
        
        childrenList.add(secondChildrenList);
        childrenList.add(thirdChildrenList);
        
        adapter = new WhatsNewAdapter(context, true, groups, childrenList);
        listView.setAdapter(adapter);
        // Every group is expanded at creation, and the click listener below keeps them open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                // Returning true consumes group clicks, so a tap cannot collapse a group.
                return true;
            }
            
        });
        
    }
    
    /** 从字符串资源中获取行字符串 */
    private List<String> getLines(int id) {
    	// Splits the resource on newline characters, so "a\nb" gives ["a", "b"]. The returned list
    	// is fixed-size, and adding to it throws.
    	String lines = context.getString(id);
    	return Arrays.asList(lines.split("\n"));
    }
    
}
