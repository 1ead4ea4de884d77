/*
 * Supplies playlist rows to a list view, with the playlist manager's default playlist fixed at row
 * 0 and the playlists read from the manager in the constructor following it. getView reads each
 * row through getItem and shows the playlist's custom name when it has one, else its default name.
 */
package com.ez.explorer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.PlayList;
import app.promo.PlaylistManager;

import java.util.List;

public class CategoryAdapter extends BaseAdapter{
	private List<PlayList> items;
	Context context;
	
	public CategoryAdapter(Context context){
		this.context = context;
		items = PlaylistManager.getInstance().getPlaylists();
	}

	@Override
	public int getCount() {
		// One extra row is reserved for the default playlist, so a null list still gives 1 row and
		// three playlists give 4.
		return items != null ? 1 + items.size():1;
	}

	@Override
	public Object getItem(int position) {
		if(position == 0)
			return PlaylistManager.getInstance().getDefaultPlaylist();
		else if(items != null){
			// Rows after the first are shifted by one, so position 1 maps to items index 0.
			return items.get(position-1);
		}
			
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryHolder holder;
		
		if(convertView == null){
			holder = new CategoryHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.app_catgory_pop_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(holder);
		}else{
			holder = (CategoryHolder) convertView.getTag();
		}
		
		// A null playlist leaves the fresh or recycled view as it is, with its text not updated.
		PlayList plists = (PlayList) getItem(position);
		if(plists == null)
			return convertView;
		String name = plists.getCustomName();
		// A null custom name falls back to the default name.
		if(name == null){
			holder.titleView.setText(plists.getDefaultName());
		}else{
			holder.titleView.setText(name);
		}
		
		return convertView;
	}
	
	static class CategoryHolder{
		TextView titleView;
	}

}
