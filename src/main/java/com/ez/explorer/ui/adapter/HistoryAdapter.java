/*
 * Builds a list that puts caller-supplied current entries first and recent history entries from
 * the HistoryManager singleton after them. getItemAt maps a position onto one of the two arrays
 * and sets the entry's current flag, and both getView and onItemClick branch on that flag. Recent
 * entries are read again on construction and on each notifyDataSetChanged, but current entries
 * change only through setCurrentItems. A click forwards the entry's path to the PathSelectListener
 * given to setListener.
 */
package com.ez.explorer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.HistoryManager;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.fs.FileSystem;
import com.ez.fs.EntryType;
import com.ez.fs.util.FileSizeFormatter;

import app.promo.DensityUtils;
import app.promo.FileIconResolver;

public class HistoryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {


    private Context context;

    /**
     * recentItems is refilled from HistoryManager, while currentItems is set only by the caller;
     * either may be null.
     */
    HistoryManager.HistoryEntry[] recentItems;
    HistoryManager.HistoryEntry[] currentItems;
    FileExplorerActivity.PathSelectListener listener;

    /**
     * A failed history load is printed and swallowed, and the recent entries are read anyway.
     */
    public HistoryAdapter(Context context,boolean notify){
        this.context = context;
        try {
            if(!HistoryManager.getInstance().isLoaded())
                HistoryManager.getInstance().load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadRecentItems();
    }

    /**
     * This does not refresh the list, so the caller must call notifyDataSetChanged for the new
     * entries to appear.
     */
    public void setCurrentItems(HistoryManager.HistoryEntry[] currentItems) {
        this.currentItems = currentItems;
    }

    /**
     * Recent entries are reloaded before super is called, so the views rebuilt by the notification
     * read the fresh array.
     */
    @Override
    public void notifyDataSetChanged() {
        loadRecentItems();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as zero. For example, 2 current and 5 recent entries give 7 rows.
        int count=0;
        if(recentItems!=null){
            count+=recentItems.length;
        }
        if(currentItems!=null){
            count += currentItems.length;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows are reached through getItemAt rather than getItem, which always returns null here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Current entries take the first positions. With 2 current entries, position 1 gives
     * currentItems[1] and position 3 gives recentItems[3 - 2] = recentItems[1]. An out-of-range
     * index throws inside the try, and the method returns null instead.
     */
    private HistoryManager.HistoryEntry getItemAt(int position){
        try {
            int offset=0;
            if(currentItems!=null){
                if(position<currentItems.length) {
                    HistoryManager.HistoryEntry he = currentItems[position];
                    // The flag is written onto the shared entry object itself, because getView and
                    // onItemClick read it later to choose how to show and handle the row.
                    he.current = true;
                    return he;
                }
                offset=currentItems.length;
            }
            if(recentItems!=null) {
                HistoryManager.HistoryEntry he = recentItems[position - offset];
                he.current = false;
                return he;
            }
        }catch (Exception e){

        }
        return null;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = ThemedLayoutInflater.wrap(context)
                    .inflate(R.layout.item_listview_history, null);
        }
        ImageView result = (ImageView) convertView.findViewById(R.id.image_item_listview_history);
        TextView current =  (TextView) convertView.findViewById(R.id.text_listview_history);
        TextView path =  (TextView) convertView.findViewById(R.id.path_item_listview_history);

        HistoryManager.HistoryEntry he=getItemAt(position);
        // With no entry, the view is returned without being rebound.
        if(he==null)
            return convertView;




        if(he.current){
            result.setImageDrawable(ThemeManager.getInstance().getDrawable2(he.iconId));
            String item=he.path;
            path.setVisibility(View.GONE);
            current.setVisibility(View.VISIBLE);
            String name=he.label;
            // The storage usage is added to the label only for storage entries, and only when the
            // setting is on.
            if(he.isStorage&& AppSettings.getInstance().isShowStorageUsage()) {
                String name_format=" (%s/%s)";
                // total = s[0]*s[2] and free = (s[0]-s[1])*s[2]. For example, s = {1000, 400, 4}
                // gives total 4000 and free 2400, shown as "label (free/total)" after formatSize.
                long[] s=FileSizeFormatter.getStorageInfo(he.path);
                long total=s[0]*s[2];
                long free=(s[0]-s[1])*s[2];
                name=he.label + String.format(name_format,FileSizeFormatter.formatSize(free),FileSizeFormatter.formatSize(total));
            }

            current.setText(name);
        } else if (he.type == 2) {
            if(he.thumbnail!=null) {
                result.setImageBitmap(he.thumbnail);
            }
            else{
                result.setImageDrawable(FileIconResolver.getIcon(String.valueOf(262194)));
            }
            path.setText(he.path);
            path.setVisibility(View.VISIBLE);
            path.setPadding(0,0,0, DensityUtils.dpToPx(context,2));

            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);


            current.setText(he.title);
            current.setVisibility(View.VISIBLE);
            current.setPadding(0,DensityUtils.dpToPx(context,2),0,0);
        } else {
            // The icon comes from the entry's own file when PathUtils asks for that. Otherwise a
            // trailing slash means a folder (special or plain), and anything else gets an icon
            // keyed by AudioUtils.getFileType.
            if (PathUtils.usesEntryIcon(he.path)) {
                result.setImageDrawable(FileIconResolver.getIconForFile(
                        FileSystem.getInstance(context).getFile(he.path)));
            } else if (he.path.endsWith("/")) {
                if (PathUtils.isSpecialFolder(he.path))
                    result.setImageDrawable(
                            FileIconResolver.getIcon(EntryType.SPECIAL_FOLDER.getKey()));
                else
                    result.setImageDrawable(
                            FileIconResolver.getIcon(EntryType.FOLDER.getKey()));
            } else
                result.setImageDrawable(FileIconResolver.getIcon(
                        String.valueOf(AudioUtils.getFileType(he.path)) ));

            // When a remote relative path exists, it is shown as protocol + ":/" + relative path.
            // Otherwise the display path is used, and either form is decoded if PathUtils marks it
            // as encoded.
            String s = PathUtils.getRemoteRelativePath(he.path);
            s = s == null ? PathUtils.getDisplayPath(he.path)
                    : (PathUtils.getProtocol(he.path) + ":/" + s);
            if (PathUtils.isEncodedPath(s))
                s = PathUtils.decodePath(s);

            path.setText(s);
            path.setVisibility(View.VISIBLE);

            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);

            // Rows for recent paths show only the path line.
            current.setVisibility(View.GONE);

        }

        return convertView;
    }
    public void setListener(FileExplorerActivity.PathSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            HistoryManager.HistoryEntry he = getItemAt(position);
            if(he==null){
                return;
            }
            // The selection is saved only for current entries that have both tag and extra, and
            // the row position is stored with it.
            if(he.current) {
                if (he.tag != null && he.extra != null)
                    AppSettings.getInstance().saveHistorySelection(he.tag, he.extra,position);
            }
            // Every entry forwards its path with false. Any exception here, including one from a
            // listener that was never set, is printed rather than thrown.
            listener.onPathSelected(he.path,false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRecentItems(){
        recentItems=HistoryManager.getInstance().getRecentEntries();
    }
}
