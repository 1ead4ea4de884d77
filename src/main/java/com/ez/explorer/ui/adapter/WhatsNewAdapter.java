/*
 * Feeds an expandable list of release notes: each group shows the icon and title of a
 * WhatsNewGroup, and its children are lines of text. When forceRecomEnabled is set, group 0 is a
 * recommendation header with no children and its own layout, and group i reads children[i-1].
 * Otherwise groups and children line up one to one. The header becomes clickable only while paid
 * unlock of the summer theme key is available; tapping it opens an unlock card and logs a click
 * event.
 */
package com.ez.explorer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.unlock.ThemeUnlockManager.UnlockCardBuilder;
import com.ez.explorer.pop.app.unlock.UnlockManager2;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.statistics.TraceRoute;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WhatsNewAdapter extends BaseExpandableListAdapter {
	public List<WhatsNewGroup> groups;
	public List<List<String>> children;
	public LayoutInflater inflater;
	public Context context;
	
    public boolean forceRecomEnabled;
	
	public WhatsNewAdapter(Context context, boolean forceRecomEnabled, List<WhatsNewGroup> groups, List<List<String>> children){
		this.context = context;
	    this.forceRecomEnabled = forceRecomEnabled;
		this.groups = groups;
		this.children = children;
		inflater= LayoutInflater.from(this.context);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (forceRecomEnabled) {
	        switch (groupPosition) {
	        case 0:
	            return 0;

	        default:
	            // Example with the header on and 3 groups: group 0 has no children, groups 1 and 2
	            // use children 0 and 1, and any index past the last group returns 0.
	            if (groupPosition < 1 || groupPosition > (groups.size() - 1)) {
	                return 0;
	            }

	            return children.get(groupPosition-1).size();
	        }
		} else {
		    // Without the header, children needs an entry for every group index.
		    return children.get(groupPosition).size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Takes raw indexes; in header mode getChildView shifts the group index by one before
		// calling this.
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Type 0 marks the header and type 1 every normal group. Recycled views are handed back
		// per type, so each layout is inflated only for views of its own type.
		int typeCount = this.getGroupType(groupPosition);
		WhatsNewGroup group = (WhatsNewGroup) this.getGroup(groupPosition);
		if (convertView == null) {
	        if (typeCount == 0) {
	            // force recommand item
	            convertView = this.inflater.inflate(R.layout.what_is_new_force_recom_group_item, null);
				// The unlock click is bound only when a header view is first inflated; recycled
				// header views keep it.
				bindSummerUnlock(convertView);
			} else {
			    // normal item
	            convertView = this.inflater.inflate(R.layout.what_is_new_normal_group_item, null);
			}
		}
		
		ImageView iconView = (ImageView) convertView.findViewById(R.id.what_is_new_group_img);
		// Icon and title are set on every call because a recycled view may still show another
		// group's values.
		iconView.setImageResource(group.iconRes);
		
		TextView textView = (TextView) convertView.findViewById(R.id.what_is_new_group_title);
		textView.setText(group.titleRes);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.what_is_new_normal_child_item, null);
		}
		TextView descView = (TextView) convertView.findViewById(R.id.what_is_new_child_desc);

		// Header mode shifts group indexes down by one; group 0 and out-of-range groups return the
		// view with its text unchanged.
		if (forceRecomEnabled) {
	        switch (groupPosition) {
	        case 0:
	            return convertView;
	        default:
	            if (groupPosition < 1 || groupPosition > (groups.size() - 1)) {
	                return convertView;
	            }

	            descView.setText((String) this.getChild(groupPosition - 1, childPosition));
	            break;
	        }
		} else {
		    descView.setText((String) this.getChild(groupPosition, childPosition));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getGroupTypeCount() {
		return 3;
	}

	@Override
	public int getGroupType(int groupPosition) {
	    if (forceRecomEnabled) {
	        switch (groupPosition) {
	        case 0:
	            return 0;
	        default:
	            break;
	        }

	        return 1;
	    } else {
	        return 1;
	    }
	}
	
	
	private void bindSummerUnlock(View view) {
		// When isPaidAvailable returns false, the header gets no click listener.
		if (UnlockManager2.isPaidAvailable("lock_summer_theme", true)) {
			UnlockCardBuilder<View> builder = new UnlockCardBuilder<View>();
			builder.withContext(context)
					.withKey("lock_summer_theme")
					.withTrace(TraceRoute.create("updateMsg", "lock_summer_theme"))
					.withSource("updateMsg")
					.withClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							trackSummerThemeClick();
						}
					});
			builder.setDismissOnClick(true);
			// The tap goes through the unlock manager's listener for this card, whose click
			// callback logs the event.
			view.setOnClickListener((View.OnClickListener) com.ez.explorer.pop.app.unlock.ThemeUnlockManager.getInstance().createListener(builder));
		}
	}
	
	private void trackSummerThemeClick() {
		try {
			// A JSON failure only prints the stack trace, and the event is not sent.
			JSONObject params = new JSONObject();
			params.put("function", "summer_theme");
			StatisticsManager.getInstance().track("whatsnew_click", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
