/*
 * Shows groups as one flat list. Each group takes a header row, followed by its children when the
 * group is expanded. groups, children and expanded are parallel lists indexed by group index.
 * locate maps an adapter position to a group and child; groupPosition sums the rows before a
 * group. For example, A with 2 children expanded, B with 3 collapsed and C with 1 expanded give
 * rows 0 A, 1–2 A's children, 3 B, 4 C and 5 C's child, a count of 6. Any change to the data or to
 * expansion rebuilds the whole list with notifyDataSetChanged.
 */
package app.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list of groups, each a header row followed by its children while expanded. A tap on a header
 * expands or collapses it; a tap on a child goes to the item listener.
 */
public abstract class BaseRecyclerAdapter<G, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * position is the header's adapter row; index is the group's place in the data.
     */
    public static class GroupInfo {
        public int position;
        public int index;
    }

    public static class ChildInfo {
        public GroupInfo group;
        public int index;
        /**
         * The child object itself, kept so that removeChild can remove it by equals.
         */
        Object item;
    }

    public interface OnItemClickListener<G, C> {
        void onChildClick(int position, ChildInfo child, C childData);

        void onGroupClick(int position, GroupInfo group, G groupData);
    }

    public interface OnGroupExpandListener {
        void onGroupExpanded(int position);

        void onGroupCollapsed(int position);
    }

    protected final Context context;
    private final List<G> groups = new ArrayList<>();
    private final List<List<C>> children = new ArrayList<>();
    private final List<Boolean> expanded = new ArrayList<>();
    private boolean defaultExpanded = true;
    private OnItemClickListener<G, C> itemClickListener;
    private OnGroupExpandListener expandListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder createGroupHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createHistoryHolder(ViewGroup parent);

    public abstract void bindGroupHolder(RecyclerView.ViewHolder holder, GroupInfo type, G data, boolean isExpanded);

    public abstract void bindHistoryHolder(RecyclerView.ViewHolder holder, ChildInfo type, C item);

    public abstract void recycleHolder(RecyclerView.ViewHolder holder);

    public void setDefaultExpanded(boolean value) {
        defaultExpanded = value;
    }

    public void setOnItemClickListener(OnItemClickListener<G, C> listener) {
        itemClickListener = listener;
    }

    public void setOnGroupExpandListener(OnGroupExpandListener listener) {
        expandListener = listener;
    }

    /** The groups in the map's order; a group is open when flagged, else as set by default. */
    public void setData(Map<G, List<C>> data, SparseBooleanArray expandedGroups) {
        groups.clear();
        children.clear();
        expanded.clear();
        for (Map.Entry<G, List<C>> e : data.entrySet()) {
            // groups.size() before the add is this group's index, so the flag is read by index; an
            // index missing from the sparse array takes defaultExpanded.
            expanded.add(expandedGroups.get(groups.size(), defaultExpanded));
            groups.add(e.getKey());
            // The children are copied, so later changes to the caller's lists do not shift rows.
            children.add(new ArrayList<>(e.getValue()));
        }
        notifyDataSetChanged();
    }

    /** The group or child at an adapter position, or null past the end. */
    public Object getItem(int position) {
        Object[] at = locate(position);
        // A null child index in at[1] marks a header row.
        return at == null ? null : at[1] == null ? groups.get((Integer) at[0]) : children.get((Integer) at[0]).get((Integer) at[1]);
    }

    /**
     * Returns {group index, null} for a header, {group index, child index} for a child, or null
     * past the last row. Tracing position 3 in the example: A's header uses row 0 and its children
     * rows 1–2, so p reaches 3 and B's header matches.
     */
    private Object[] locate(int position) {
        int p = 0;
        for (int g = 0; g < groups.size(); g++) {
            if (p++ == position) {
                return new Object[]{g, null};
            }
            if (expanded.get(g)) {
                int n = children.get(g).size();
                if (position < p + n) {
                    return new Object[]{g, position - p};
                }
                p += n;
            }
        }
        return null;
    }

    /**
     * Gives the header row of group g. With g equal to the group count it gives the total number
     * of rows.
     */
    private int groupPosition(int g) {
        int p = 0;
        for (int i = 0; i < g; i++) {
            p += 1 + (expanded.get(i) ? children.get(i).size() : 0);
        }
        return p;
    }

    public void removeChild(ChildInfo info) {
        // Nothing is redrawn when the item is not in its group's list.
        if (children.get(info.group.index).remove(info.item)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return groupPosition(groups.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header and type 1 is a child; onCreateViewHolder picks the holder by this
        // type.
        return locate(position)[1] == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? createGroupHolder(parent) : createHistoryHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object[] at = locate(position);
        final int g = (Integer) at[0];
        final GroupInfo group = new GroupInfo();
        group.index = g;
        // Computed from the expansion state at bind time.
        group.position = groupPosition(g);
        if (at[1] == null) {
            bindGroupHolder(holder, group, groups.get(g), expanded.get(g));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the group the header was bound to. Every row after it moves by the
                    // group's child count, hence the full refresh before the listeners are called.
                    boolean open = !expanded.get(g);
                    expanded.set(g, open);
                    notifyDataSetChanged();
                    if (expandListener != null) {
                        if (open) {
                            expandListener.onGroupExpanded(group.position);
                        } else {
                            expandListener.onGroupCollapsed(group.position);
                        }
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onGroupClick(group.position, group, groups.get(g));
                    }
                }
            });
            return;
        }
        final ChildInfo child = new ChildInfo();
        child.group = group;
        child.index = (Integer) at[1];
        final C item = children.get(g).get(child.index);
        child.item = item;
        bindHistoryHolder(holder, child, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the adapter position captured when the row was bound.
                    itemClickListener.onChildClick(position, child, item);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder(holder);
    }
}
