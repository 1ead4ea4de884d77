/*
 * Backs a theme picker list. setThemes loads the themes and the selection, getView builds each
 * row, and row taps or selectTheme send the chosen position to the supplied Handler. Row 0 gets a
 * fixed image and always takes the checkbox or download path. Other rows get an unlock button
 * while isPaidAvailable returns true for their unlock key; otherwise they get a checkbox when
 * installed and current, or a download, install or upgrade button. An unlock listener is
 * registered in the constructor until unregisterUnlockListener is called, and an unlock of one of
 * three theme keys redraws the list.
 */
package com.ez.explorer.ui.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.ui.theme.ThemeInfo;

import app.promo.CardItem;
import app.promo.LockRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends BaseAdapter {
    /**
     * Index of the row whose checkbox is checked; it is set by setThemes or selectPosition.
     */
    private int selectedPosition;
    private Context context;
	private Handler handler;
	/**
	 * Final and refilled in place by setThemes, so the list reference itself never changes.
	 */
	private final List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
	/**
	 * Kept so that the same listener instance can later be passed to unregister.
	 */
	private com.ez.explorer.pop.app.unlock.ThemeUnlockManager.ThemeUnlockListener unlockListener;
	
	
	public ThemeAdapter(Context context, Handler mHandler) {
		this.context=context;
		this.handler = mHandler;
		this.selectedPosition = 0;
		registerUnlockListener();
	}
	
	/**
	 * Replaces the theme list and the selected position.
	 * @param newThemes
	 */
	public void setThemes(List<ThemeInfo> newThemes, int selectedPosition) {
		// Copies the given elements, so later changes to newThemes do not reach the adapter. The
		// selection is stored as given, with no range check.
		themes.clear();
		themes.addAll(newThemes);
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

    /**
     * 注册监听, 响应主题解锁
     */
    private void registerUnlockListener() {
        unlockListener = new com.ez.explorer.pop.app.unlock.ThemeUnlockManager.ThemeUnlockListener() {
            @Override
            public void onUnlocked(String key) {
                // Redraws only when the registry finds the key unlocked and the key is one of the
                // three theme lock keys; all other keys are ignored.
                CardItem e = LockRegistry.getInstance().findByName(key);
                if (e != null && e.isUnlocked()) {
                    if ("lock_theme".equalsIgnoreCase(key)
                            || "lock_summer_theme".equalsIgnoreCase(key)
                            || "lock_dawn_theme".equalsIgnoreCase(key)) {
                        CardItem entry = LockRegistry.getInstance()
                                .findByName(key);
                        if (entry != null && entry.isUnlocked()) {
                            notifyDataSetChanged();
                        }
                    }
                }

            }
        };
        com.ez.explorer.pop.app.unlock.ThemeUnlockManager.getInstance().register(unlockListener);
    }

    public void unregisterUnlockListener() {
        // The listener is an inner class that references this adapter, so the adapter stays
        // registered with the shared unlock manager until this is called.
        if (unlockListener != null) {
            com.ez.explorer.pop.app.unlock.ThemeUnlockManager.getInstance().unregister(unlockListener);
        }
    }

	/**
	 * select one item by index.
	 * @param selectedPosition
	 */
	public void selectPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Stores the selection without redrawing and sends what=1, arg1=position to the handler.
		this.sendSelectionMessage(1, selectedPosition);
	}
	
	public void selectTheme(String key){
	    // Linear search by package name in which the first match wins; a key that matches no theme
	    // leaves the selection unchanged. Example: with themes for packages a, b and c and key b,
	    // position 1 is selected.
	    int selectedPosition = -1;
	    for(int position = 0; position < getCount(); position++){
	        ThemeInfo themeInfo = getTheme(position);
	        if(themeInfo != null && themeInfo.packageName.equals(key)){
	            selectedPosition = position;
	            break;
	        }
	    }
	    
	    if(selectedPosition != -1){
	        selectPosition(selectedPosition);
	    }
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
	    return themes.size();
	}
	
	public ThemeInfo getTheme(int index) {
		return themes.get(index);
	}

	@Override
	public Object getItem(int position) {
		return getTheme(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ThemeViewHolder holder = null;
		if(convertView == null){
			LayoutInflater inflater = com.ez.explorer.pop.esclasses.ThemedLayoutInflater.wrap(context);
			convertView =inflater.inflate(R.layout.theme_list_item, null);
			holder = new ThemeViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.theme_item_custom_layout);
			holder.downloadButton = (Button) convertView.findViewById(R.id.btn_download);
			holder.icon = (ImageView) convertView.findViewById(R.id.theme_item_image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_theme_name);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_theme_name);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.theme_download_progressbar);
			convertView.setTag(holder);
		}else{
			holder = (ThemeViewHolder) convertView.getTag();
		}
		final ThemeInfo theme = getTheme(position);
		if (theme == null){
			return null;
		}

		// installed and validVersion together choose between the checkbox state and the
		// download/upgrade state in configureView.
		boolean installed = theme.isInstalled(context);
		boolean validVersion = true;
		// Installed themes other than the default one must meet the minimum version
		if (position != 0 && installed) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo info = pm.getPackageInfo(theme.packageName, 0);
				// An installed version code below AppConfig's version code sets validVersion to
				// false, which gives the theme an upgrade button. A lookup failure leaves
				// validVersion true.
				if (info.versionCode < com.ez.explorer.pop.AppConfig.getVersionCode()) {
					validVersion = false;
				}
			} catch (NameNotFoundException e) {
				
			}
		}

		if (installed) {
			String selfPackage = context.getPackageName();
			// Installed themes from other packages are refreshed; a theme whose package is this
			// app's own package is not.
			if (!selfPackage.equals(theme.packageName)) {
				theme.refresh();
			}
		}
		// Click handlers are cleared first because a recycled row may still hold listeners from
		// another theme; the branch below sets only those that apply.
		holder.layout.setOnClickListener(null);
		holder.layout.setClickable(false);
		convertView.setOnClickListener(null);
		if (position == 0) {
			this.configureView(position, holder, theme, installed, validVersion, convertView);
		} else if (com.ez.explorer.pop.app.unlock.UnlockManager2.isPaidAvailable(theme.unlockKey, true)) {
			bindUnlockButton(holder, convertView, theme.unlockKey);
		} else {
			this.configureView(position, holder, theme, installed, validVersion, convertView);
		}
		// Row 0 uses a fixed image. Other rows load their icon through the handler and fall back
		// to a placeholder when loadIcon returns null.
		if (position <= 0) {
			holder.icon.setImageResource(R.drawable.image_theme_default);
		} else {
			Drawable d = theme.loadIcon(context, handler);
			if (d != null) {
				holder.icon.setImageDrawable(d);
			} else {
				holder.icon.setImageResource(R.drawable.card_functionimg_default);
			}
		}
		
		holder.nameView.setText(theme.title);
        theme.bindProgress(holder.progressBar);
        theme.bindButton(holder.downloadButton);
		Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(context,R.drawable.duswipe_trigger_mode_guide_new);
		// Only the lock_dawn_theme row shows the guide drawable after its name.
		// setCompoundDrawables uses each drawable's bounds, so the transparent drawable gets the
		// guide's intrinsic size too, and the name keeps the same offset on every row.
		Drawable tipDrawable = "lock_dawn_theme".equals(theme.unlockKey) ? drawable : new ColorDrawable(Color.TRANSPARENT);
		tipDrawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		holder.nameView.setCompoundDrawables(null, null,tipDrawable,null);
		return convertView;
	}
	
	/**
	 * Makes the row and its button open an unlock card built from the key. The card's own click
	 * callback does nothing here. The button shows the unlock label and the checkbox is hidden.
	 */
	public void bindUnlockButton(ThemeViewHolder holder, View view, String key) {
        com.ez.explorer.pop.app.unlock.ThemeUnlockManager.UnlockCardBuilder<View> builder = new com.ez.explorer.pop.app.unlock.ThemeUnlockManager.UnlockCardBuilder<View>();
        builder.withContext(context)
                .withKey(key)
                .withTrace(TraceRoute.create("ThemeAct", key))
                .withSource("unlock_theme")
                .withClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        builder.setDismissOnClick(true);
        // The same listener is attached to the row and to the button, so tapping either one
        // behaves the same.
        View.OnClickListener listener = (View.OnClickListener) com.ez.explorer.pop.app.unlock.ThemeUnlockManager.getInstance().createListener(builder);
        view.setOnClickListener(listener);
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.GONE);
        holder.downloadButton.setOnClickListener(listener);
        holder.downloadButton.setText(context.getResources().getString(R.string.unlock));
	}

	private void configureView(final int position, ThemeViewHolder holder, final ThemeInfo theme, boolean installed, boolean validVersion, View convertView) {
		// Installed themes that pass the version check get a checkbox, checked only at
		// selectedPosition, and a row tap that selects them. All other themes get a button: the
		// upgrade label when installed, the install label when a downloaded apk exists, otherwise
		// the download label.
		if (installed && validVersion) {
		    holder.downloadButton.setVisibility(View.GONE);
		    holder.checkBox.setVisibility(View.VISIBLE);
		    holder.checkBox.setChecked(selectedPosition == position);
		    holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPosition(position);
				}
			});
		} else {
		    holder.downloadButton.setVisibility(View.VISIBLE);
		    String buttonText;
		    if (installed) {
                buttonText = context.getString(R.string.theme_btn_upgrade);
            } else {
                // The directory, package name and version are concatenated with no separator;
                // directory /d/, package p and version 3 give /d/p3.apk.
                final String apkPath = theme.getDirectory() + theme.packageName + theme.version + ".apk";
                if (new File(apkPath).exists()) {
                    buttonText = context.getString(R.string.button_install);
                } else {
                    buttonText = context.getString(R.string.action_download);
                }
            }
	        holder.downloadButton.setText(buttonText);
	        holder.checkBox.setVisibility(View.GONE);
	        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each button tap calls theme.download, whatever label the button shows; the
					// dark theme package also records a statistics event.
					theme.download(context, handler);
                    if("com.ez.explorer.pop.dark".equals(theme.packageName)) {
                        StatisticsManager.getInstance().track("theme_dark_dl_click", "click");
                    }
				}
			});
		}
		// The whole row stays unclickable in both states, so only the inner layout or the button
		// reacts.
		convertView.setOnClickListener(null);
	}


	private void sendSelectionMessage(int errorCode, int index) {
		Message message = new Message();
		// The errorCode argument becomes Message.what and index becomes arg1; with a null handler
		// the message is dropped.
		message.what = errorCode;
		message.arg1 = index;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	class ThemeViewHolder{
		public ImageView icon;
		public TextView nameView;
		public Button downloadButton;
		public CheckBox checkBox;
		public ProgressBar progressBar;
		public LinearLayout layout;
	}

    
}
