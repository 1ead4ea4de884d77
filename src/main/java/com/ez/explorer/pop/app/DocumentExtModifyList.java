/*
 * Lets the user view, add and remove the document file extensions kept in AppSettings. The list is
 * filled from AppSettings.loadDocumentExtensions into a list the adapter holds by reference, so
 * each change edits that list in place and calls notifyDataSetChanged. Adding goes through
 * FormatDialog: each chosen format is saved at once, and dismissing the dialog reloads the whole
 * list from settings. Row deletes and the clear-all button remove from settings and from the
 * adapter's list together, keeping the two in step.
 */
package com.ez.explorer.pop.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.dialog.FormatDialog;

import java.util.ArrayList;
import java.util.List;

public class DocumentExtModifyList extends BaseActivity {
	private ListView ignoreListView;
    private TextView titleView;
    private TextView headerView;
	private IgnoreListAdapter ignoreAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_check_list);
        setTheme(R.style.cursorTheme);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.add_document_format);
        headerView = (TextView) findViewById(R.id.header);
        headerView.setText(R.string.document_format_list_clear_all);
		setTitle(R.string.document_ext_setttings_title);
		Button button = (Button) findViewById(R.id.clearAll);
		button.setFocusable(true);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Settings are cleared first, then the shown list, the same order a single row
				// delete uses.
				AppSettings.getInstance().clearDocumentExtensions();
				ignoreAdapter.getItems().clear();
				ignoreAdapter.notifyDataSetChanged();
			}
		});
		
		View layout = findViewById(R.id.add_ignore_list);
		layout.setFocusable(true);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showAddDialog(DocumentExtModifyList.this);
			}
		});
		// Fills the list view from settings and creates the adapter that the click handlers use.
		createDiskShortcut();
		

	}
	
	private void createDiskShortcut() {
		ignoreListView = (ListView) findViewById(R.id.ignore_list);
		List<String> list = new ArrayList<String>();
		AppSettings.getInstance().loadDocumentExtensions(list);
		ignoreAdapter = new IgnoreListAdapter(this,list);
		ignoreListView.setAdapter(ignoreAdapter);
		// A transparent cache color hint lets the list's background show through while scrolling.
		ignoreListView.setCacheColorHint(0);
		// Lets focus move into rows so the delete buttons can be reached with keys as well as
		// touch.
		ignoreListView.setItemsCanFocus(true);
	}
	
	/**
	 * Clears and refills the same list object the adapter holds, so the adapter needs no
	 * replacing.
	 */
	private void reloadIgnoreList() {
		ignoreAdapter.getItems().clear();
		AppSettings.getInstance().loadDocumentExtensions(ignoreAdapter.getItems());
		ignoreAdapter.notifyDataSetChanged();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
    public void showAddDialog(Context mContext){
		FormatDialog dialog = new FormatDialog(this);
		// Each chosen format is saved right away, but the shown list only changes when the dialog
		// is dismissed.
		dialog.setFormatListener(new FormatDialog.FormatListener() {
			@Override
			public void onFormatChosen(String string) {
				AppSettings.getInstance().addDocumentExtension(string);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				reloadIgnoreList();
			}
		});
		dialog.show();
    }
    
	/**
	 * Caches a row's subviews in its tag so recycled rows skip the view lookups.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView nameView;
		ImageView deleteButton;
	}
	
	public final class IgnoreListAdapter extends BaseAdapter {

		private LayoutInflater	inflater;
		/**
		 * The same list the activity fills and edits; changes show once notifyDataSetChanged is
		 * called.
		 */
		private List<String> items;
		
		public IgnoreListAdapter(Context context, List<String> items){
			inflater = ThemedLayoutInflater.wrap(context);
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so ids of later rows shift down by one after a delete.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A new row hides the icon and makes only the delete button focusable, so key
				// focus lands on the button rather than the row.
				convertView = inflater.inflate(R.layout.app_select_list_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.icon.setVisibility(View.GONE);
				holder.nameView = (TextView) convertView.findViewById(R.id.pkgname);
				holder.deleteButton = (ImageView)convertView.findViewById(R.id.taskman_list_item_button);
				holder.deleteButton.setImageDrawable(getResources().getDrawable(R.drawable.setting_close));
				holder.deleteButton.setFocusable(true);
				convertView.setFocusable(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final String item = items.get(position);
			// The listener is bound again on every call because a recycled row may show a
			// different item; remove by value drops the first equal entry, e.g. deleting "txt"
			// from ["txt", "txt"] leaves one "txt".
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AppSettings.getInstance().removeDocumentExtension(item);
					ignoreAdapter.getItems().remove(item);
					ignoreAdapter.notifyDataSetChanged();
				}
			});
			
			holder.nameView.setText(item);
			
			return convertView;
		}
		public List<String> getItems() {
			return items;
		}
	}

}
