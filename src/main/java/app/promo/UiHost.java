package app.promo;

import android.content.Context;

/**
 * A screen that hosts UI work: runs code on its UI thread and gives its context.
 */
public interface UiHost {
    void runOnUi(Runnable r);

    Context getHostContext();
}
