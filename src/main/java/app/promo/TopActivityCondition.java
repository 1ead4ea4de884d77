/*
 * Fails while the foreground activity is the splash, the guide page, or the scene dialog or
 * full-screen activity; any other foreground activity passes.
 */
package app.promo;

import android.app.Activity;

import com.ez.explorer.pop.app.GuidePageActivity;
import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;
import com.ez.explorer.pop.app.scene.show.dialog.SceneDialogActivity;
import com.ez.explorer.pop.app.scene.show.fullScreen.SceneFullScreenActivity;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.util.Logger;

/**
 * Activity置顶的一些限制
 */
public class TopActivityCondition implements ActionCondition {
    @Override
    public boolean isMet() {
        Activity activity = BaseActivity.getTopActivity();
        Logger.d("===== TopActivityCondition: " + activity);
        // A null top activity matches none of the instanceof tests, so the condition passes when
        // no activity is in front.
        boolean topInvalid = (activity instanceof NewSplashActivity)
                || (activity instanceof SceneDialogActivity)
                || (activity instanceof SceneFullScreenActivity)
                || (activity instanceof GuidePageActivity);
        return !topInvalid;
    }
}
