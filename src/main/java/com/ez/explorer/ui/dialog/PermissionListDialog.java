/*
 * Lists a package's requested permissions in a dialog, either read-only or, in manage mode, as
 * toggles backed by PermissionClient. start settles the mode first: in manage mode it asks
 * PermissionClient for its status and only then calls showList. showList loads the data, builds
 * the dialog and creates the adapter. loadPermissions replaces the shared permissions array and
 * posts a refresh through handler. A click on a row that carries a key adds or removes that key
 * remotely and reloads the list.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.PermissionClient;

import com.ez.explorer.pop.esclasses.LanguageHelper;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionListDialog {

	private Context context;
	/**
	 * Created in the constructor, so it posts to the looper of the constructing thread, which must
	 * have one; the refreshes and the delayed progress check run there.
	 */
	private Handler handler;
	private String packageName;
	/**
	 * When false, rows come only from the package manager and no remote query is made.
	 */
	private boolean fetchRemote;
	/**
	 * start overwrites this with the checkStatus result, or with false if that call throws.
	 */
	private boolean manage;
	/**
	 * Replaced as a whole by each load; null before the first load, which the adapter reports as
	 * zero rows.
	 */
	private JSONArray permissions;
	private BaseDialog dialog;
	private PermissionAdapter adapter;
	ProgressDialog progressDialog = null;

	public PermissionListDialog(Context ctx, String packageName,
			boolean manage, boolean fetchRemote) {
		this.context = ctx;
		this.packageName = packageName;
		this.handler = new Handler();
		this.manage = manage;
		this.fetchRemote = fetchRemote;
	}

	class PermissionAdapter extends BaseAdapter {

		public Object getItem(final int position) {
			return getPermission(position);
		}

		public int getCount() {
			return permissions == null ? 0 : permissions.length();
		}

		/**
		 * Prints the exception and returns null when the position is out of range or the entry is
		 * not an object.
		 */
		public JSONObject getPermission(final int position) {
			try {
				return permissions.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		public long getItemId(final int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ThemedLayoutInflater.wrap(context).inflate(
						R.layout.item_common_dialog_multi_choice, null);
				convertView.findViewById(R.id.icon).setVisibility(View.GONE);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.common_dialog_item_text);
			CheckBox box = (CheckBox) convertView
					.findViewById(R.id.common_dialog_item_checkbox);
			// The key check further down sets the box visibility again for every row it reaches,
			// so this value stands only when reading name or disable throws first.
			if (manage) {
				box.setVisibility(View.VISIBLE);
			} else {
				box.setVisibility(View.GONE);
			}
			JSONObject permission = getPermission(position);
			try {
				textView.setText(permission.getString("name"));
				// disable 0 shows as checked. Entries without a key get greyed text and an
				// invisible box, and every locally built row is one of these.
				box.setChecked(permission.getInt("disable") == 0);
				if (permission.has("key")) {
					textView.setTextColor(context.getResources().getColor(
							R.color.popupbox_content_text));
				} else {
					textView.setTextColor(context.getResources().getColor(
							R.color.popupbox_content_text_disable));
				}
				box.setVisibility(!permission.has("key") ? View.INVISIBLE
						: View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	private void showList() {
		// Loading starts before the adapter exists; results reach the list only through the notify
		// call posted to handler, which needs adapter assigned by the time it runs.
		loadPermissions();
		ListView listView = new ListView(context);
		listView.setSelector(R.drawable.popupbox_listview_selector);
		listView.setDivider(context.getResources().getDrawable(
				R.drawable.toolbar_search_sp));
		listView.setFocusable(true);
		listView.setCacheColorHint(0);
		int title = manage ? R.string.manage_permission
				: R.string.view_permission;
		dialog = new BaseDialog.Builder(context).setTitle(
				title).setContentView(listView).create();

		adapter = new PermissionAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> adapterView,
					final View view, final int i, final long l) {
				JSONObject permission = adapter.getPermission(i);
				// Rows without a key ignore clicks. A key whose disable is 1 is removed and any
				// other key is added; the list is then reloaded to show the new state.
				if (permission.has("key")) {
					try {
						String key = permission.getString("key");
						if (permission.getInt("disable") == 1) {
							// remove
							PermissionClient.removeValue(packageName,key);
						} else {
							// add
							PermissionClient.addValue(packageName, key);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					loadPermissions();
				}
			}
		});
		dialog.show();
	}

	private void loadPermissions() {
		if (fetchRemote) {
			try {
				// The callback parses the response only in manage mode; in view mode it starts
				// from an empty array, so every row is built locally.
				PermissionClient.queryValue(packageName,
						LanguageHelper.currentLanguage,
						new PermissionClient.StringCallback() {
							public void onResult(final String stringObject) {
								try {
									if (manage) {
										JSONObject json = new JSONObject(
												stringObject);
										// From here permissions holds the raw remote array, so if
										// a later step throws, it stays in remote order and no
										// refresh is posted.
										permissions = json.getJSONArray("perms");
									} else {
										permissions = new JSONArray();
									}
									PackageManager pm = context.getPackageManager();
									PackageInfo packageInfo = pm
											.getPackageInfo(packageName,
													PackageManager.GET_PERMISSIONS);
									JSONArray realOrder = new JSONArray();
									JSONArray unused = new JSONArray();
									if (packageInfo.requestedPermissions != null) {
										// Rebuilds the list in the package's requested order.
										// Every remote entry whose permission matches is appended,
										// then entries marked "-", then local rows for unmatched
										// requests. For requested A, B, C and remote B, "-", X,
										// the result is B, "-", local A, local C. X is dropped.
										for (String uri : packageInfo.requestedPermissions) {
											boolean find = false;
											for (int i = 0; i < permissions.length(); i++) {
												JSONObject jsonObject = permissions.getJSONObject(i);
												String key = jsonObject.getString("permission");
												if (uri.equals(key)) {
													find = true;
													realOrder.put(jsonObject);
												}
											}
											if (!find) {
												JSONObject jsonObject = new JSONObject();
												try {
													// A permission the package manager cannot resolve
													// gets no row.
													jsonObject.put("name", pm.getPermissionInfo(uri, 0).loadLabel(pm));
													jsonObject.put("disable", 0);
													unused.put(jsonObject);
												} catch (PackageManager.NameNotFoundException e) {
													e.printStackTrace();
												}
											}
										}
									}
									for (int i = 0; i < permissions.length(); i++) {
										JSONObject jsonObject = permissions.getJSONObject(i);
										String key = jsonObject.getString("permission");
										if (key.equals("-")) {
											realOrder.put(jsonObject);
										}
									}
									for (int i = 0; i < unused.length(); i++) {
										realOrder.put(unused.get(i));
									}
									permissions = realOrder;
									handler.post(new Runnable() {
										public void run() {
											adapter.notifyDataSetChanged();
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Gives one keyless row, with disable 0, per resolvable requested permission, in
				// requested order. A package with no requests yields an empty list, and an unknown
				// package leaves the list unchanged.
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
				JSONArray realOrder = new JSONArray();
				JSONArray unused = new JSONArray();
				if (packageInfo.requestedPermissions != null) {
					for (String uri : packageInfo.requestedPermissions) {
						JSONObject json = new JSONObject();
						try {
							json.put("name", pm.getPermissionInfo(uri, 0).loadLabel(pm));
							json.put("disable", 0);
							unused.put(json);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				for (int i = 0; i < unused.length(); i++) {
					realOrder.put(unused.get(i));
				}
				permissions = realOrder;
				handler.post(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void start() {
		if (manage) {
			try {
				// After 800 ms the progress dialog appears only if the list is still not shown, so
				// a fast status answer never brings it up.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (adapter == null) {
							progressDialog = new ProgressDialog(context);
							progressDialog.setCancelable(false);
							progressDialog.setStyle(ProgressDialog.ProgressStyle.roll);
							progressDialog.setMessage(context.getString(R.string.progress_loading));
							progressDialog.setTitle(context.getString(R.string.manage_permission));
							progressDialog.show();
						}
					}
				}, 800L);
				// The status result replaces manage, so a negative answer still opens the list,
				// read-only.
				PermissionClient.checkStatus(new PermissionClient.BoolCallback() {
					public void onResult(final boolean manage) {
						if (progressDialog != null) progressDialog.dismiss();
						PermissionListDialog.this.manage = manage;
						PermissionListDialog.this.showList();
					}
				});
			} catch (Exception e) {
				manage = false;
				showList();
			}
		} else {
			showList();
		}
	}

}
