package com.ez.explorer.ui.topclassify;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

import app.promo.HomeAdapter;

/**
 * The feature shortcuts on top of a page (the home page's function entries): one row each, a tap
 * opens the feature's page.
 */
public class TopClassifyHelper {
    private static final String[] PATHS = {"pic://", "music://", "video://", "book://", "app://"};
    private static final int[] LABELS = {R.string.category_picture, R.string.category_music, R.string.category_movie,
            R.string.category_document, R.string.category_app};
    private static final int[] ICONS = {R.drawable.icon_nt_img, R.drawable.icon_nt_music, R.drawable.icon_nt_video,
            R.drawable.icon_nt_document, R.drawable.icon_nt_app};
    private final String placement;
    private final Context context;
    private final HomeAdapter adapter;
    private List<View> entryViews;

    public TopClassifyHelper(String placement, Context context, HomeAdapter adapter) {
        this.placement = placement;
        this.context = context;
        this.adapter = adapter;
    }

    public List<View> getEntryViews() {
        if (entryViews == null) {
            entryViews = new ArrayList<>();
            for (int i = 0; i < PATHS.length; i++) {
                entryViews.add(createEntry(PATHS[i], LABELS[i], ICONS[i]));
            }
        }
        return entryViews;
    }

    /** Builds the entries again (texts of the current language) and has the list show them. */
    public void update() {
        entryViews = null;
        adapter.requestRefresh(1);
    }

    public void destroy() {
        entryViews = null;
    }

    private View createEntry(final String path, int label, int icon) {
        TextView entry = new TextView(context);
        entry.setText(label);
        entry.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        entry.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.dp_10));
        entry.setGravity(Gravity.CENTER_VERTICAL);
        entry.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_44));
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().reportEvent(placement + "_entry", path);
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openPath(path);
                }
            }
        });
        return entry;
    }

    /** The shortcuts over the category page of the path key ("pic://", ...): its label and the entries; null for another key. */
    public ClassifyInfo getClassifyInfo(String key) {
        int i = java.util.Arrays.asList(PATHS).indexOf(key);
        return i < 0 ? null : new ClassifyInfo(context.getString(LABELS[i]), getEntryViews());
    }
}
