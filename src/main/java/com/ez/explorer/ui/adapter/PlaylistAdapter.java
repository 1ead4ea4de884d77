/*
 * Lists playlists, with a fixed first row for PlaylistManager's default playlist followed by the
 * manager's playlist list. The list reference is read on construction and again in each
 * notifyDataSetChanged. getItem maps position 0 to the default playlist and position n to list
 * item n-1, and both getView and onItemClick go through it. Rows reuse the history row layout and
 * show only the secondary label, with icon and background marking the current and default
 * playlists. A click hands the chosen playlist to the listener given to setListener.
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
import com.ez.explorer.pop.app.PopAudioPlayer;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.HistoryManager;

import app.promo.DensityUtils;
import app.promo.PlayList;
import app.promo.PlaylistManager;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private List<PlayList> playlist;
    PopAudioPlayer.PlaylistSelectListener listener;

    /**
     * HistoryManager is loaded if needed before the playlists are read, and a load failure is
     * printed while construction continues.
     */
    public PlaylistAdapter(Context context, boolean notify){
        this.context = context;
        try {
            if(!HistoryManager.getInstance().isLoaded())
                HistoryManager.getInstance().load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        playlist=PlaylistManager.getInstance().getPlaylists();
    }

    @Override
    public void notifyDataSetChanged() {
        playlist=PlaylistManager.getInstance().getPlaylists();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(playlist!=null){
            // One extra row is added for the default playlist, so a null list still gives a count
            // of 1.
            return 1+playlist.size();
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // With 3 playlists the count is 4, and position 2 returns playlist.get(1).
        if(position==0)
            return PlaylistManager.getInstance().getDefaultPlaylist();
        if(playlist!=null){
            return playlist.get(position-1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = ThemedLayoutInflater.wrap(context)
                    .inflate(R.layout.item_listview_history, null);
        }
        ImageView image = convertView.findViewById(R.id.image_item_listview_history);
        // Every row first gets the generic playlist icon, which is then replaced below for the
        // current or default playlist.
        image.setImageDrawable(DensityUtils.tint(ThemeManager.getInstance().getDrawable2(R.drawable.toolbar_playlist),
                ThemeManager.getInstance().getColor2(R.color.tint_popupbox_content_icon)));
        PlayList pl=(PlayList) getItem(position);

        if(pl==null)
            return convertView;

        // Playlists are compared by identity, and the current-playlist check comes first, so a
        // default playlist that is also current gets the play icon.
        if(pl==PlaylistManager.getInstance().getCurrentPlaylist()){
            image.setImageDrawable(DensityUtils.tint(ThemeManager.getInstance().getDrawable2(R.drawable.toolbar_play),
                    ThemeManager.getInstance().getColor2(R.color.tint_popupbox_content_icon)));
            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);
        }else
        if(pl==PlaylistManager.getInstance().getDefaultPlaylist()){
            image.setImageDrawable(DensityUtils.tint(ThemeManager.getInstance().getDrawable2(R.drawable.toolbar_music),
                    ThemeManager.getInstance().getColor2(R.color.tint_popupbox_path_icon)));
            convertView.setBackgroundResource(R.drawable.background_history_category);
        }
        else
            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);

        TextView main_label =  convertView.findViewById(R.id.text_listview_history);
        TextView secondary_label =  convertView.findViewById(R.id.path_item_listview_history);
        String label=pl.getName();
        // A playlist with no name shows its path instead.
        if(label==null) {
            secondary_label.setText(pl.getPath());
        }
        else{
            secondary_label.setText(label);
        }
        secondary_label.setVisibility(View.VISIBLE);
        // The main label is hidden, so each row shows a single line of text.
        main_label.setVisibility(View.GONE);


        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            PlayList pl=(PlayList)getItem(position);
            // A null item is ignored, and otherwise the listener must already be set.
            if(pl!=null){
                listener.onPlaylistSelected(pl);
            }
    }

    public void setListener(PopAudioPlayer.PlaylistSelectListener listener) {
        this.listener = listener;
    }
}
