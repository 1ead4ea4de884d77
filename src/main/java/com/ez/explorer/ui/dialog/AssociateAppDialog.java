/*
 * Lets the user pick which installed app opens a file target, or none. The constructor builds the
 * list view, shows the dialog, then scans installed apps on a worker thread; each becomes an
 * AppEntry, and a leading null entry stands for "none". Entries are sorted with the current
 * association first, non-system apps before system apps, then by label. The adapter keeps the
 * checked row and the row checked at load time, and OK only calls AssociationManager when they
 * differ, then refreshes the main activity. The "always" checkbox saves its setting at once and is
 * disabled while row 0 is checked.
 */
package com.ez.explorer.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.fs.FileEntry4;

import app.promo.AssociationManager;
import app.promo.DensityUtils;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AssociateAppDialog  {

	/**
	 * Icons cached by package name and shared by every row of this dialog instance.
	 */
	private HashMap<String,Drawable> iconCache = new HashMap<String,Drawable>();


	PackageManager packageManager;
	/**
	 * Created in the constructor, so the worker's results are posted back to the thread that
	 * opened the dialog.
	 */
	Handler handler;
	AssociateAppAdapter adapter;
	CheckBox checkBox;
	FileEntry4 target;
	Context context;
	private ThemeManager themeManager;
	
	public AssociateAppDialog(final Context context, FileEntry4 target) {
		packageManager = context.getPackageManager();
		handler = new Handler();
		this.context = context;
		this.target = target;
		View contentView = createView(context);
		
		BaseDialog.Builder db = new BaseDialog.Builder(context)
				.setTitle(R.string.associate_app_dialog_title)
				.setContentView(contentView)
				.setPositiveButton(context.getResources().getString(R.string.confirm_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// An unchanged selection closes the dialog without writing any
								// association.
								if (!adapter.hasSelectionChanged()) {
									dialog.dismiss();
									return;
								}

								// For the "none" row this is null, and it is passed to
								// setDefaultApp as is.
								String packageName = adapter.getSelectedPackage();
								AssociationManager.getInstance().setDefaultApp(context, target, packageName,
										true, new AssociationManager.AssociationCallback() {

											@Override
											public void onComplete() {
												// The refresh goes through runOnUiThread so it runs
												// on the UI thread whichever thread calls
												// onComplete; with no activity instance it is
												// skipped.
												final FileExplorerActivity activity = FileExplorerActivity
														.getInstance();
												if (activity != null) {
													activity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															activity.refresh(false);
															activity.refreshViews();
														}
													});
												}
											}
										});
								// The dialog closes right after the request is made, without
								// waiting for onComplete.
								dialog.dismiss();
							}
						})
				;
		db.setNegativeButton(context.getResources().getString(R.string.confirm_cancel), null);
		db.create().show();
		// Loading starts only after the dialog is shown, so the progress bar is visible while the
		// scan runs.
		loadApps();
	}

	@SuppressLint("InflateParams") 
	protected View createView(final Context context) {
		adapter = new AssociateAppAdapter();
		LayoutInflater layoutInflater = ThemedLayoutInflater
				.wrap(context);
		View contentView = layoutInflater.inflate(getLayoutId(), null);
		ListView listView = (ListView) contentView.findViewById(R.id.listView1);
		
		themeManager = ThemeManager.getInstance();
		
		listView.setDivider(new ColorDrawable(themeManager
				.getColor2(R.color.es_base_divider_color)));
		listView.setDividerHeight(context.getResources().getDimensionPixelOffset(
				R.dimen.dp_1));
		listView.setCacheColorHint(0);
		// While the adapter has no items the progress bar is shown as the empty view, until
		// loadApps posts its rows.
		listView.setEmptyView(contentView.findViewById(R.id.progressBar1));
		listView.setAdapter(adapter);
		checkBox = (CheckBox) contentView.findViewById(R.id.checkBox1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// A tap only moves the radio mark and updates the checkbox; nothing is saved until
				// OK.
				adapter.setCheckedPosition(position);
				updateCheckBox(position);
			}
		});
		// The initial state matches row 0 being checked: the box starts disabled and unchecked.
		updateCheckBox(0);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The setting is stored as soon as the box is clicked, whether the dialog is later
				// confirmed or cancelled.
				AppSettings.getInstance().setAlwaysAssociate(checkBox.isChecked());
			}
		});
		return contentView;
	}

	private void loadApps() {
		(new Thread(new Runnable() {
			public void run() {
				final AssociationManager.AssociationInfo info = AssociationManager.getInstance().getRecommendedApp(target);
				final String recommendedPackage = info != null ? info.packageName : null;
				final AssociationManager.AssociatedApp associatedApp = AssociationManager.getInstance().getDefaultApp(target);

				final List<AppEntry> entries = new ArrayList<AppEntry>();
				boolean userOpened = associatedApp != null;
				// These statics must be set before AppEntry.of and the sort: of() reads
				// recommendedPackage to set each recommended flag, and compareToEntry reads
				// currentPackage.
				AppEntry.recommendedPackage = recommendedPackage;
				AppEntry.currentPackage = associatedApp == null ? null : associatedApp.packageName;
				// 添加空项（前置）
				entries.add(null);
				final PackageManager pm = context.getPackageManager();
				List<ApplicationInfo> appList = FileExplorerApplication
						.getInstalledApps(PackageManager.GET_UNINSTALLED_PACKAGES);

				for (ApplicationInfo ai : appList) {
					entries.add(AppEntry.of(pm, ai));
				}
				// Real entries end up ordered as the current association, then non-system apps,
				// then system apps, each group in Collator label order.
				Collections.sort(entries);
				// The first recommended entry after sorting becomes the initially checked row;
				// with no recommended app the index stays 0. Example: if the recommended app sorts
				// to index 4, row 4 starts checked and OK writes nothing unless another row is
				// tapped.
				int recommendPosition = 0;
				for (int i = 0, N = entries.size(); i < N; ++i) {
					AppEntry ae = entries.get(i);
					if (ae != null && ae.recommended) {
						recommendPosition = i;
						break;
					}
				}
				final int selectedIndex = recommendPosition;
				
				handler.post(new Runnable() {
					public void run() {
						// When a default app exists, row 1 gets the highlighted layout and its
						// summary shows the association's count; otherwise -1 matches no row.
						adapter.updateItems(entries, userOpened ? 1 : -1,
								associatedApp != null ? associatedApp.count : -1,
								selectedIndex);
					}
				});
			}
		})).start();
	}

	protected void updateCheckBox(int position) {
		// At row 0 the box is greyed and cleared; on any other row it mirrors the stored
		// always-associate setting.
		checkBox.setEnabled(position != 0);
		checkBox.setChecked(position != 0 && AppSettings.getInstance().isAlwaysAssociate());
		checkBox.setTextColor(context.getResources().getColor(
				checkBox.isEnabled() ? R.color.popupbox_button_text
						: R.color.popupbox_button_text_disabled));
	}

	protected int getLayoutId() {
		return R.layout.associate_app_dialog;
	}

	private static class ItemHolder {
		ImageView iconView;
		TextView nameView;
		ImageView checkIcon;
		TextView summaryView;
	}
	
	/**
	 * items stays null until updateItems, so getCount returns 0 and the empty view shows;
	 * checkedPosition is the radio mark and lastChecked is the row checked when the data arrived.
	 */
	class AssociateAppAdapter extends BaseAdapter {
		List<AppEntry> items;
		int checkedPosition = 0;
		int lastChecked = 0;
		int recommendedPosition = -1;
		int recommendedCount = -1;

		public int getCount() {
			return items == null ? 0 : items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Two view types keep the highlighted layout and the normal layout in separate recycle
		 * pools, so convertView always has the layout its position needs.
		 */
		public int getViewTypeCount() {
	        return 2;
	    }

	    public int getItemViewType(int position) {
	        return position == recommendedPosition ? 1 : 0;
	    }

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ItemHolder holder;
			if (convertView == null) {
				if (position == recommendedPosition)
					convertView = ThemedLayoutInflater.wrap(context)
							.inflate(R.layout.associate_app_recommend_item, null);
				else
					convertView = ThemedLayoutInflater.wrap(context)
							.inflate(R.layout.associate_app_item, null);
				holder = new ItemHolder();
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.nameView.setTextColor(ThemeManager.getInstance().getColor2(
						R.color.popupbox_content_text));
				holder.checkIcon = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.summaryView = (TextView) convertView
						.findViewById(R.id.textView2);
				// Every row is fixed at 50 dp, converted to pixels for the device density.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(
								context, 50.0F)));
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			AppEntry item = items.get(position);
			// The null entry is the "none" row: its icon is hidden and it shows the none string.
			if (item == null) {
				holder.iconView.setVisibility(View.GONE);
				holder.nameView.setText(R.string.none);
				
			} else {
				Drawable icon = iconCache.get(item.packageName);
				if (null == icon) {
					try {
						icon = packageManager.getApplicationIcon(item.packageName);
						iconCache.put(item.packageName, icon);
					} catch (PackageManager.NameNotFoundException e) {
						// do nothing
					}
				}
				// Visibility is reset because a recycled view may have come from the "none" row,
				// which hid the icon.
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageDrawable(icon);
				holder.nameView.setText(item.label);
				if (position == recommendedPosition) {
					// findViewById returns null when the inflated layout has no such view, hence
					// the check before setting the summary.
					if (holder.summaryView != null) {
						holder.summaryView.setText(MessageFormat.format(
								context.getString(R.string.recommend_app_tip),
								recommendedCount));
					}
				}
			}
			// RadioButton 选中图标
			holder.checkIcon
					.setImageResource(checkedPosition == position ? R.drawable.popupbox_radio_button_checked
							: R.drawable.popupbox_radio_button_unchecked);
			return convertView;
		}

		protected void updateItems(List<AppEntry> items, int pos, int cnt,
				int sel) {
			this.items = items;
			recommendedPosition = pos;
			recommendedCount = cnt;
			// lastChecked starts equal to the initial selection, so hasSelectionChanged stays
			// false until a different row is tapped.
			checkedPosition = sel;
			lastChecked = sel;
			if (AppSettings.getInstance().isAlwaysAssociate()) {
				checkBox.setEnabled(sel != 0);
			}
			updateCheckBox(sel);
			notifyDataSetChanged();
		}

		protected void setCheckedPosition(int position) {
			this.checkedPosition = position;
			notifyDataSetChanged();
		}

		/**
		 * Reads the package of the checked row; null for the "none" row.
		 */
		protected String getSelectedPackage() {
			AppEntry item = items.get(checkedPosition);
			if (item == null) {
				return null;
			}
			return item.packageName;
		}

		protected boolean hasSelectionChanged() {
			return lastChecked != checkedPosition;
		}
	}

	/**
	 * One app row with its package, resolved label and system and recommended flags; ordering and
	 * equality depend on the static recommendedPackage and currentPackage, which all entries share
	 * and each load overwrites.
	 */
	private static final class AppEntry implements Comparable {

		private static Collator collator = Collator.getInstance();

		public String packageName = null;
		public String label = null;
		public boolean recommended = false;
		public static String recommendedPackage = null;
		public static String currentPackage = null; // 当前关联

		ApplicationInfo info;
		boolean system;

		@Override
		public int compareTo(Object other) {
			return compareToEntry((AppEntry) other);
		}

		public int compareToEntry(AppEntry other) {
			// the leading null entry and the current association always sort before this one
			if (other == null || other.packageName.equals(currentPackage)) {
				return 1;
			}
			
			// other is non-null here, so the current association always compares as smaller and
			// sorts first.
			if (packageName.equals(currentPackage)) {
				return other != null ? -1 : 1;
			}

			// System apps sort after non-system ones; within a group labels decide by Collator
			// order, e.g. "Gallery" before "Maps" whatever their package names.
			if (system && !other.system) {
				return 1;
			}

			if (!system && other.system) {
				return -1;
			}

			return collator.compare(label, other.label);
		}

		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			
			if (other instanceof AppEntry) {
				// Equality follows the sort order, so two entries with the same label and system
				// flag are equal even if their packages differ.
				return compareToEntry((AppEntry) other) == 0;
			}
			
			return false;
		}

		public static AppEntry of(PackageManager packageManager,
				ApplicationInfo appInfo) {
			if (appInfo == null) {
				return null;
			}

			AppEntry appEntry = new AppEntry();
			// The label starts as the package name and is replaced by the app label only if the
			// lookup succeeds.
			appEntry.packageName = appEntry.label = appInfo.packageName;
			appEntry.info = appInfo;
			appEntry.system = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
			try {
				appEntry.label = packageManager.getApplicationLabel(
						packageManager.getApplicationInfo(
								appInfo.packageName, 0)).toString();
			} catch (PackageManager.NameNotFoundException e) {

			}
			// Reads the static recommendedPackage, so it must be set before entries are built.
			appEntry.recommended = appInfo.packageName.equals(recommendedPackage);

			return appEntry;
		}
	}
}
