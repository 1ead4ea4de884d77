/*
 * Shows one analysis list in a fragment that is chosen by the "type" extra and placed in a frame
 * built in code. start packs the path, type and title resource into the intent. onCreate derives
 * the sort arguments, lets the fragment fill menuItems, and attaches it at once. The options menu
 * is then built from that list, and back presses go to the fragment first.
 */
package com.ez.explorer.pop.app.analysis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.promo.ActionMenuItem;
import app.promo.AnalysisBaseFragment;
import app.promo.AnalysisDirFragment2;
import app.promo.AnalysisListFragment;
import app.promo.ResultListFragment;
import app.promo.ScanResultLoader;

/**
 * The files of one analysis card (large, new, redundant, junk...) in a list of their own: select,
 * move or delete them. The menu holds the list's selection items.
 */
public class AnalysisResultDetailActivity extends BaseActivity {
    private AnalysisListFragment fragment;
    private final List<ActionMenuItem> menuItems = new ArrayList<>();

    public static void start(Context context, String path, String type, int title) {
        Intent intent = new Intent(context, AnalysisResultDetailActivity.class)
                .putExtra("path", path).putExtra("type", type).putExtra("title", title);
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int title = getIntent().getIntExtra("title", 0);
        // A title of 0 means none was passed, so the default title stays.
        if (title != 0) {
            setTitle(title);
        }
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.analysis_result_list_container);
        setContentView(frame);
        Bundle args = new Bundle();
        String type = getIntent().getStringExtra("type");
        args.putString("path", getIntent().getStringExtra("path"));
        args.putString("type", type);
        // For example, "largefile" gives sort_field 1 and sort_type 0, while "catalog" gives
        // sort_field 2 and sort_type 4.
        args.putInt("sort_field", "largefile".equals(type) ? 1 : 2);
        boolean folders = "catalog".equals(type) || "allfile".equals(type);
        args.putInt("sort_type", folders ? 4 : 0);
        // Checks run in order: folder types, then duplicate or redundancy, then any type starting
        // with "app", else the base list. Type must be non-null to reach startsWith.
        fragment = folders ? new AnalysisDirFragment2()
                : "duplicate".equals(type) || "redundancy".equals(type) ? new ResultListFragment()
                : type.startsWith("app") ? new ScanResultLoader() : new AnalysisBaseFragment();
        fragment.setArguments(args);
        fragment.addMenuItems(menuItems);
        // commitNow attaches the fragment before the menu is created from menuItems.
        getSupportFragmentManager().beginTransaction().replace(frame.getId(), fragment).commitNow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (final ActionMenuItem item : menuItems) {
            // Each item's visibility is read only when the menu is built.
            menu.add(item.getTitle()).setIcon(item.getIcon()).setVisible(item.isVisible())
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            return item.performAction();
                        }
                    });
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first, and the activity closes only when it declines.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
