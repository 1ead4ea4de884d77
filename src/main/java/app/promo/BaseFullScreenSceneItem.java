/*
 * Base full-screen scene item that reports show and click statistics keyed by the screen's style
 * and feature, and can leave the scene for the app's explorer screen. onShow and onEvent read
 * screen fields, so they need screen to be non-null, which isValid checks.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.ez.explorer.pop.app.scene.show.fullScreen.SceneFullScreenActivity;
import com.ez.explorer.pop.app.scene.show.fullScreen.SceneFullScreenStats;
import com.ez.explorer.pop.view.FileExplorerActivity;

/**
 * BaseFullScreenSceneItem - 全屏场景项基类
 */
public class BaseFullScreenSceneItem implements FullScreenSceneItem {

    protected Context context;
    protected InfoShowSceneFullScreen screen;

    public BaseFullScreenSceneItem(Context context, InfoShowSceneFullScreen screen) {
        this.context = context;
        this.screen = screen;
    }

    @Override
    public boolean isValid() {
        return screen != null;
    }

    @Override
    public void onShow() {
        SceneFullScreenStats.reportShow(screen.style, screen.feature);
    }

    @Override
    public void onEvent(SceneClickEvent event) {
        // A null event reports nothing; any action other than 2 counts as an open click.
        if (event == null) {
            return;
        }
        // 2 表示关闭
        if (event.action == 2) {
            SceneFullScreenStats.reportClickClose(screen.style, screen.feature);
        } else {
            SceneFullScreenStats.reportClickOpen(screen.style, screen.feature);
        }
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Inside SceneFullScreenActivity that activity opens its own target; from any other context a
     * new explorer activity is started with the splash extra set to show_app.
     */
    public void openApp() {
        if (context instanceof SceneFullScreenActivity) {
            ((SceneFullScreenActivity) context).openTargetActivity();
        } else {
            Intent i = new Intent(context, FileExplorerActivity.class);
            i.putExtra("splash", "show_app");
            context.startActivity(i);
        }
    }
}
