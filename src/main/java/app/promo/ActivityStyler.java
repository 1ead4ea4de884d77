package app.promo;

import android.app.Activity;
import android.view.View;

import com.ez.explorer.pop.esclasses.LanguageHelper;

/**
 * Lays a screen out right-to-left when the app's language is written that way.
 */
public class ActivityStyler {
    public static void apply(Activity activity) {
        activity.getWindow().getDecorView().setLayoutDirection(
                LanguageHelper.supportsRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
