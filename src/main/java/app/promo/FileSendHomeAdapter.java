/*
 * Builds one RecyclerView list out of two fixed rows and a wrapped history adapter. Position 0 is
 * the send/receive card and position 1 is the category row. Every later position is handed to the
 * history adapter, shifted down by two. History view types get HISTORY added so they never clash
 * with the fixed types 0 and 1, and onCreateViewHolder takes the offset back off. Category labels
 * come from a string array plus the counts map given to setCategoryCounts. A tap on a category
 * stores its open time and moves the current page to that category.
 */
package app.promo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.topclassify.ClassifyFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The transfer page's list: the send/receive card, the row of categories (with the count of files
 * received since each was last opened), then the history groups of the history adapter.
 */
public class FileSendHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int[] ICONS = {R.drawable.none_app, R.drawable.none_image, R.drawable.none_music, R.drawable.none_video, R.drawable.none_folder};
    /**
     * Offset added to the history adapter's view types: a history type 0 becomes 10, apart from
     * the fixed types 0 and 1.
     */
    private static final int HISTORY = 10;
    private final Activity activity;
    private BaseRecyclerAdapter historyAdapter;
    /**
     * Category type (1-based) to its count. setCategoryCounts replaces the whole map by reference.
     */
    private Map<Integer, Integer> counts = new HashMap<>();

    public FileSendHomeAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setHistoryAdapter(BaseRecyclerAdapter adapter) {
        historyAdapter = adapter;
    }

    public void setCategoryCounts(Map<Integer, Integer> map) {
        counts = map;
    }

    @Override
    public int getItemCount() {
        // Without a history adapter only the two fixed rows exist.
        return 2 + (historyAdapter == null ? 0 : historyAdapter.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 use their own index as view type. For position 5 the history adapter
        // is asked about its item 3, and a history type 2 becomes 12. Positions past 1 exist only
        // when a history adapter is set, because getItemCount adds none otherwise.
        return position < 2 ? position : HISTORY + historyAdapter.getItemViewType(position - 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SendReceiveHolder(activity);
        }
        if (viewType == 1) {
            return new ClassifyContainerHolder(activity);
        }
        // Removes the offset so the history adapter sees its own type, e.g. 12 back to 2.
        return historyAdapter.onCreateViewHolder(parent, viewType - HISTORY);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ((SendReceiveHolder) holder).bind(null);
        } else if (position == 1) {
            ((ClassifyContainerHolder) holder).bind(categoryViews());
        } else {
            historyAdapter.onBindViewHolder(holder, position - 2);
        }
    }

    /**
     * The views are rebuilt on every bind of row 1. A category's type is its index plus one, so
     * the first name is type 1. ICONS is indexed by the same i, so the string array must not hold
     * more than ICONS' five entries.
     */
    private List<View> categoryViews() {
        String[] names = activity.getResources().getStringArray(R.array.sender_classify_names);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            final int type = i + 1;
            final String name = names[i];
            Integer n = counts.get(type);
            TextView v = new TextView(activity);
            v.setGravity(Gravity.CENTER);
            v.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[i], 0, 0);
            // A count of 3 makes the label "name (3)"; a null or zero count leaves the name alone.
            v.setText(n != null && n > 0 ? name + " (" + n + ")" : name);
            // Width 0 with weight 1 shares the row equally among the categories.
            v.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored time is what the received-since-last-opened count of this
                    // category is measured from.
                    AppSettings.getInstance().setCategoryLastTime(type, System.currentTimeMillis());
                    FileExplorerActivity.getInstance().getCurrentPage().navigateTo(new ClassifyFile(type, name));
                }
            });
            views.add(v);
        }
        return views;
    }
}
