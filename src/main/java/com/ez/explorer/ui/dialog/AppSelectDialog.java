/*
 * Shows the installed apps that are neither system apps nor already whitelisted, and lets the user
 * add each one to the whitelist with its row button, which also removes the row. The app scan runs
 * on a worker thread and hands the filtered list to the adapter through a Handler, so the adapter
 * and views are only updated on the thread that built the dialog. Icons are cached by package name
 * for the life of the dialog. Setting the pending-load flag before show() makes that show rescan,
 * so apps whitelisted elsewhere drop out.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppSelectDialog extends BaseDialog {

	
	AppListAdapter appAdapter;
	Handler handler;

	PackageManager packageManager;
	private HashMap<String,Drawable> iconCache;
	/**
	 * When true, the next show() clears the flag and reloads, so one call to setPendingLoad(true)
	 * triggers exactly one rescan.
	 */
	protected boolean pendingLoad = false;
	
	public void show() {
		super.show();
		if (pendingLoad) {
			pendingLoad = false;
			loadApps();
		}
	}
	
	public void setPendingLoad(boolean value) {
		pendingLoad = value;
	}
	
	/**
	 * The view and an empty adapter are set up before loading, so the list shows zero rows until
	 * the worker posts its result; iconCache and packageManager are assigned before loadApps, so
	 * getView never sees them unset once rows arrive.
	 */
	public AppSelectDialog(Context context) {
		super(context);
		setTitle(R.string.app_add_check_list);
		initView(context);
		setSingleButton(context.getResources().getString(R.string.progress_done), null);
		iconCache = new HashMap<String,Drawable>();
		packageManager = context.getPackageManager();
		// Bound to the Looper of the constructing thread; the loaded list is posted here so the
		// adapter is not touched from the worker thread.
		handler = new Handler();
		loadApps();
		
	}

	public void dismiss() {
		super.dismiss();
	}
	
	private void initList() {
		ListView listView = (ListView) findViewById(R.id.user_list);
		listView.setItemsCanFocus(true);
		listView.setCacheColorHint(0);
		appAdapter = new AppListAdapter(false);
		listView.setAdapter(appAdapter);
		
	}

	
	private boolean isWhitelisted(String pkg) {
		return AppSettings.isInWhitelist(mContext, pkg);
	}

	
	private void loadApps() {
		// The spinner stays visible until the posted runnable hides it, right before the new list
		// is handed to the adapter.
		findViewById(R.id.load_progress).setVisibility(View.VISIBLE);
		(new Thread(new Runnable() {
			public void run() {
				final List<ApplicationInfo> appList = FileExplorerApplication.getInstalledApps(
						PackageManager.GET_UNINSTALLED_PACKAGES);
				final List<ApplicationInfo> filtered = new ArrayList<ApplicationInfo>();
				// A system app has FLAG_SYSTEM set, so the masked value is nonzero and it is
				// skipped; whitelist membership is read through AppSettings for each package on
				// the worker thread.
				for(ApplicationInfo info: appList) {
					if(isWhitelisted(info.packageName)
							|| (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0
					){
						continue;
					}
					filtered.add(info);
					
				}
				
				handler.post(new Runnable() {
					public void run() {
						findViewById(R.id.load_progress).setVisibility(View.GONE);
						// Each load replaces the adapter's list with a new one; the row buttons
						// later remove entries from this same list.
						appAdapter.setApps(filtered);
						appAdapter.notifyDataSetChanged();
					}
				});
			}
		})).start();
	}
	
	protected void initView(Context context) {
		LayoutInflater layoutInflater = ThemedLayoutInflater
				.wrap(context);
		View contentView = layoutInflater.inflate(getLayoutId(), null);
		// setMinimumWidth takes pixels, so the content is at least 1000 px wide whatever the
		// layout wraps to.
		contentView.setMinimumWidth(1000);
		setContentView(contentView);
		initList();
	}

	protected int getLayoutId() {
		return R.layout.app_select_dialog;
	}

	private static class ViewHolder {
        ImageView iconView;
        TextView labelView;
        ImageView removeButton;
    }
	
	class AppListAdapter extends BaseAdapter {
		
		List<ApplicationInfo> apps;
		boolean selectable = false;
		
		public AppListAdapter(boolean selectable) {
			this.selectable = selectable;
		}
		
		public void setApps(List<ApplicationInfo> apps) {
			this.apps = apps;
		}

		@Override
		public int getCount() {
			return apps != null ? apps.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
            // A new row inflates the item layout, applies the theme text colour and add icon once,
            // and stores its views in a ViewHolder tag; a recycled row only reads the tag back.
            if (convertView == null) {
                convertView = ThemedLayoutInflater.wrap(mContext).inflate(R.layout.app_select_list_item, null);
                holder = new ViewHolder();
                holder.iconView = ((ImageView) convertView.findViewById(R.id.icon));
                holder.labelView = ((TextView) convertView.findViewById(R.id.pkgname));
                holder.labelView.setTextColor(ThemeManager.getInstance().getColor2(R.color.popupbox_content_text));
                holder.removeButton = ((ImageView) convertView.findViewById(R.id.taskman_list_item_button));
                holder.removeButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pref_add));
                holder.removeButton.setFocusable(true);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
			convertView.setFocusable(false);
            final ApplicationInfo info = apps.get(position);
            // Each package's icon is looked up once and cached; if the package is gone the icon
            // stays null, which clears the recycled ImageView instead of leaving a previous row's
            // icon.
            Drawable icon = iconCache.get(info.packageName);
            if (null == icon) {
            	try {
					icon = packageManager.getApplicationIcon(info.packageName);
					iconCache.put(info.packageName, icon);
				} catch (PackageManager.NameNotFoundException e) {
					// do nothing
				}
            }
            
            holder.iconView.setImageDrawable(icon);
            
			// The label falls back to the package name when the app label cannot be resolved.
			String label = info.packageName;
			try {
				ApplicationInfo appinfo = packageManager.getApplicationInfo(info.packageName, 0);
				label = packageManager.getApplicationLabel(appinfo).toString();
			} catch (PackageManager.NameNotFoundException e) {
				
			}
            
            holder.labelView.setText(label);
            final String appLabel = label;
            
            // 添加白名单
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is set again on every bind, so a recycled row always acts on
					// the app it currently shows; the entry is removed from the list and the
					// adapter refreshed so the row disappears at once.
					AppSettings.addToWhitelist(mContext, info.packageName, appLabel);
					apps.remove(info);
					notifyDataSetChanged();
				}
			});
			
            return convertView;
		}

	}
	
}
