/*
 * A themed panel that holds a full-size ListView backed by a PlaylistAdapter. The adapter also
 * handles item clicks, and setListener forwards a playlist-selection callback to it. initContent
 * creates both the list and the adapter, so refresh and setListener need it to have run first.
 */
package app.promo;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.adapter.PlaylistAdapter;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.widget.ThemedPanel;

public class ListPanel extends ThemedPanel{
    private static ListPanel sInstance = null;

    private ThemeManager theme;
    private ListView listView;
    private PlaylistAdapter adapter;

    @Override
    protected void initContent(){
        theme = ThemeManager.getInstance();

        listView = new ListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The divider, cache colour hint and selector all come from ThemeManager, so the list
        // follows the current theme.
        listView.setDivider(theme.getDrawable2(R.drawable.toolbar_search_sp));
        listView.setCacheColorHint(theme.getColor2(android.R.color.transparent));
        listView.setSelector(theme.getLayeredDrawable(R.drawable.popupbox_content_bg, R.drawable.listview_background_blue));

        adapter = new PlaylistAdapter(context, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setPadding(0, 0, 0, 16);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(listView, layoutParams);
    }

    @Override
    public void refresh(){
        // An exception from the base refresh or from the adapter is printed and swallowed, so a
        // failure only skips the remaining steps and does not propagate.
        try {
            super.refresh();
            adapter.notifyDataSetChanged();
            // Scrolls back to the first row after each data change.
            listView.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the cached panel if there is one, and always leaves sInstance null afterwards.
     */
    public static void clearInstance() {
        if(sInstance != null){
            sInstance.destroy();
        }
        sInstance = null;
    }

    public void setListener(com.ez.explorer.pop.app.PopAudioPlayer.PlaylistSelectListener listener) {
        adapter.setListener(listener);
    }

    public ListPanel(android.content.Context context, android.view.View anchor) {
        super(context, anchor, null, 0, null, false);
    }
}
