/*
 * Shows the audio player's menu items in a popup toolbar, with white item text. onInitialize must
 * run before initView, because it binds the activity as a PopAudioPlayer and creates the
 * AudioMenuHelper that initView, refresh, selectItem and getMenuMap all read.
 */
package app.promo;

import android.app.Activity;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.PopAudioPlayer;

import java.util.Map;

public class AudioPlayerPopup extends PopupToolbar {

    private PopAudioPlayer player;
    private AudioMenuHelper menuHelper;

    public AudioPlayerPopup(Activity activity, boolean firstLoad, LinearLayout panel) {
        super(activity, firstLoad);
        initView();
    }

    protected void initView() {
        initHelper();
        setItemTextColor(R.color.white);
    }

    public void refresh() {
        setItems(menuHelper.getItemIds());
    }

    @Override
    protected void onInitialize() {
        // The context is checked here so a wrong activity type fails with a clear message instead
        // of at the cast below.
        if (!(context instanceof PopAudioPlayer)) {
            throw new IllegalArgumentException("Need PopAudioPlayer as the first argument");
        }
        this.player = (PopAudioPlayer) context;
        menuHelper = new AudioMenuHelper(player);
        menuHelper.initialize();
    }

    @Override
    protected Map<String, ActionMenuItem> getMenuMap() {
        return menuHelper.getItemMap();
    }

    private void initHelper() {
        menuHelper.loadItems();
    }

    /**
     * The selection is marked in the helper first, then the toolbar is rebuilt so the change is
     * shown.
     */
    public void selectItem(int id) {
        menuHelper.setSelected(id);
        refresh();
    }
}
