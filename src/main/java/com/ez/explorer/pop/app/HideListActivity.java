/*
 * Lists the items HiddenFileManager reports as hidden, and lets the user restore one item, restore
 * all, set a password, or open an item's location. hiddenItems is the shared index: getView tags
 * each row's buttons with its position, and the click listeners read hiddenItems at that tag, so
 * it is swapped together with the adapter after every change. A tag of -1 marks a row whose
 * buttons do nothing. After each restore, the item list is saved and HiddenFileManager.modified is
 * cleared. Opening an item returns its resolved path and directory flag to the caller through the
 * activity result.
 */
package com.ez.explorer.pop.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.utils.HiddenFileManager;
import com.ez.explorer.pop.utils.HiddenFileManager.HiddenFileItem;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.EntryType;

import app.promo.ActionMenuItem;
import app.promo.IconLoader;
import app.promo.ThemedBaseActivity;

import java.util.List;

public class HideListActivity extends ThemedBaseActivity {

    private HideListAdapter adapter;
    private ThemeManager themeManager;
    private HiddenFileItem[] hiddenItems = null;

    private ListView listView = null;
    private HiddenFileItem selectedItem = null;

    /**
     * Set whenever a restore changes the hidden list.
     */
    private boolean dataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.location_hidelist);
        setTitle(R.string.location_hidelist);
        setContentView(R.layout.gesture_manage_activity);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.float_label).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listview);
        themeManager = ThemeManager.getInstance();
        listView.setDivider(new ColorDrawable(themeManager.getColor2(R.color.es_base_divider_color)));
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp_0_5));
        TextView tv = (TextView) findViewById(R.id.empty);
        tv.setText(R.string.hide_list_empty);
        // Shown only while the list has no adapter or an empty one; after single restores, a
        // placeholder row is used instead.
        listView.setEmptyView(tv);

        this.hiddenItems = HiddenFileManager.getHiddenItems();
        // With nothing hidden, no adapter is attached and the empty view stays visible.
        if (hiddenItems == null || hiddenItems.length == 0)
            return;

        adapter = new HideListAdapter(this, R.layout.hidelist_item, hiddenItems);
        listView.setAdapter(adapter);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity without passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void loadMenuItems(List<ActionMenuItem> items) {
        items.add(new ActionMenuItem(R.drawable.toolbar_more, R.string.set_password).setOnMenuItemClickListener(item -> {
            // On confirm, the dialog's entered password is stored in AppSettings.
            new com.ez.explorer.ui.dialog.EncryptPasswordDialog(this, true) {
                @Override
                protected void onConfirm() {
                    com.ez.explorer.pop.AppSettings.getInstance().setPassword(getPassword());
                    dismiss();
                }
            }.show();
            return true;
        }));
        items.add(new ActionMenuItem(R.drawable.toolbar_restore, R.string.hide_list_restore_all)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Does nothing, not even the toast, when the list is already empty.
                        if (hiddenItems != null && hiddenItems.length > 0) {
                            dataChanged = true;
                            HiddenFileManager.restoreAll();
                            // Save failures and errors while rebuilding the list are swallowed;
                            // the toast below is still shown.
                            try {
                                HiddenFileManager.save();
                                HiddenFileManager.modified = false;
                                hiddenItems = HiddenFileManager.getHiddenItems();
                                adapter = new HideListAdapter(HideListActivity.this, R.layout.hidelist_item, hiddenItems);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                            }

                            ToastUtils.show(HideListActivity.this, R.string.hidelist_clean, Toast.LENGTH_LONG);
                        }
                        return false;
                    }
                }));
    }

    /**
     * Renders each hidden item with restore and open buttons; an item whose path is null becomes a
     * centred "empty" placeholder row.
     */
    public class HideListAdapter extends ArrayAdapter<HiddenFileItem> {
        /**
         * Kept separately so getView can index the same array the adapter was built from.
         */
        private HiddenFileItem[] items;

        public HideListAdapter(Context context, int textViewResourceId, HiddenFileItem[] items) {

            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old view, so every field and button tag is set again below.
            View view = convertView;
            if (view == null) {
                view = ThemedLayoutInflater.wrap(getContext()).inflate(R.layout.hidelist_item, null);
                view.setFocusable(false);
            }
            Button delButton = (Button) view.findViewById(R.id.hidelist_delete);
            delButton.setText(R.string.action_restore);
            delButton.setOnClickListener(restoreClickListener);
            Button openButton = (Button) view.findViewById(R.id.hidelist_open);
            openButton.setText(R.string.action_open);
            openButton.setOnClickListener(openClickListener);
            HiddenFileItem item = null;
            // A position outside the array leaves item null, and the row's buttons are disabled
            // with tag -1.
            try {
                item = items[position];
            } catch (Exception e) {
            }
            if (item != null) {

                ImageView icon = (ImageView) view.findViewById(R.id.hidelist_item_icon);
                TextView name = (TextView) view.findViewById(R.id.hidelist_item_name);
                TextView path = (TextView) view.findViewById(R.id.hidelist_item_path);
                if (item.path != null) {
                    delButton.setVisibility(View.VISIBLE);
                    path.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.VISIBLE);

                    Drawable drawable = null;
                    // Folders use the folder type icon, and files use the icon for the type
                    // AudioUtils reports. Any failure falls back to the bundled drawables below.
                    try {
                        if (item.isDirectory) {
                            IconLoader.init(FileExplorerActivity.getInstance());
                            drawable = IconLoader.getIcon(EntryType.FOLDER.getTypeKey());
                        } else {
                            IconLoader.init(FileExplorerActivity.getInstance());
                            drawable = IconLoader.getIcon(String.valueOf(AudioUtils.getFileType(item.path)));
                        }
                    } catch (Exception e) {
                    }

                    if (drawable != null) {
                        icon.setImageDrawable(drawable);
                    } else {
                        if (item.isDirectory) {
                            icon.setImageResource(R.drawable.format_folder);
                        } else {
                            icon.setImageResource(R.drawable.format_unkown);
                        }
                    }

                    String fileName = PathUtils.getFileName(item.path);
                    // A path with no file name part, such as the root, is shown as "/".
                    if (fileName == null)
                        fileName = "/";
                    name.setText(fileName);
                    path.setVisibility(View.VISIBLE);
                    path.setText(PathUtils.toDisplayPath(item.location));
                    // The position tag tells the shared click listeners which hiddenItems entry
                    // this row is.
                    delButton.setTag(position);
                    openButton.setTag(position);
                } else {
                    delButton.setVisibility(View.GONE);
                    openButton.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    path.setVisibility(View.GONE);
                    name.setText(R.string.hide_list_empty);
                    name.setGravity(Gravity.CENTER);
                    ViewGroup.LayoutParams nameParams = name.getLayoutParams();
                    ViewGroup.LayoutParams defaultIconViewParams = icon.getLayoutParams();
                    // Row size scales with the icon height over 36. Example: a 72 px icon gives a
                    // factor of 2, a 86 px name height and 10 px bottom padding.
                    double iconSize = defaultIconViewParams.height;
                    // scale the placeholder row against the icon height
                    iconSize /= 36;
                    nameParams.height = (int) (43.0 * iconSize);
                    name.setLayoutParams(nameParams);
                    name.setPadding(0, 0, 0, (int) (5.0 * iconSize));
                    delButton.setTag(-1);
                    openButton.setTag(-1);
                }
            } else {
                delButton.setTag(-1);
                openButton.setTag(-1);
            }
            view.setBackgroundColor(Color.TRANSPARENT);
            return view;
        }
    }

    /**
     * Restores one item by its button tag. It then rebuilds the adapter and keeps the list's
     * scroll position, using a placeholder row when nothing is left hidden.
     */
    public View.OnClickListener restoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int tag = (Integer) v.getTag();
            // Disabled item, nothing to do
            if (tag == -1) return;

            // Saved before the adapter is replaced, because setAdapter resets the scroll position.
            Parcelable state = listView.onSaveInstanceState();

            HiddenFileItem item = null;
            item = hiddenItems[tag];
            dataChanged = true;
            HiddenFileManager.restore(item.path);
            // Re-read after the restore so the array matches the new adapter's positions.
            hiddenItems = HiddenFileManager.getHiddenItems();
            if (hiddenItems == null || hiddenItems.length == 0) {
                // placeholder row shown when nothing is hidden
                HiddenFileItem[] hf = {new HiddenFileItem(null, false, null)};
                adapter = new HideListAdapter(HideListActivity.this, R.layout.hidelist_item, hf);
            } else
                adapter = new HideListAdapter(HideListActivity.this, R.layout.hidelist_item, hiddenItems);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            try {
                listView.onRestoreInstanceState(state);
            } catch (Exception e) {
            }
            try {
                // Persists the restore; failures are ignored, so the change may stay in memory
                // only.
                HiddenFileManager.save();
                HiddenFileManager.modified = false;
            } catch (Exception e) {
            }
        }
    };

    /**
     * Returns the chosen item's resolved location to the calling activity and closes.
     */
    public View.OnClickListener openClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int tag = (Integer) v.getTag();
            // Disabled item, nothing to do
            if (tag == -1) return;

            selectedItem = hiddenItems[tag];

            // When the path does not resolve, no result is set, so the caller gets the default
            // cancelled result with no extras.
            String path = HiddenFileManager.resolvePath(selectedItem.path);
            if (path != null) {
                Intent result = new Intent();
                Bundle arguments = new Bundle();
                arguments.putString("path", path);
                arguments.putBoolean("isDir", selectedItem.isDirectory);
                // The caller reads "path" and "isDir" from the result extras.
                result.putExtras(arguments);
                setResult(RESULT_OK, result);
            }
            finish();
        }
    };
}
