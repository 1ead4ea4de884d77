/*
 * Wraps an inflated RecyclerView item view and memoizes findViewById lookups by id in a
 * SparseArray, so repeated binding of the same holder avoids walking the view tree again.
 */
package com.ez.explorer.pop.app.premium;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class InflatedViewHolder extends RecyclerView.ViewHolder {
	private View itemView;
	private SparseArray<View> viewCache;
	
	private InflatedViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
		viewCache = new SparseArray<>();
	}

	public static InflatedViewHolder inflate2(Context context, int layoutResId, ViewGroup parent) {
		// The view takes its layout params from parent but is not attached to it, because
		// RecyclerView attaches item views itself.
		View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
		return new InflatedViewHolder(itemView);
	}
	
	public <T extends View> T getView (int viewId) {
		View view = viewCache.get(viewId);
		// A lookup that finds nothing stores null, which misses again on the next call, so a
		// missing id is searched every time. The cast to T is unchecked, and a wrong type fails in
		// the caller.
		if (view == null) {
			view = itemView.findViewById(viewId);
			viewCache.put(viewId, view);
		}
		return (T) view;
	}
}
