package app.promo;

import android.content.Context;
import android.view.View;

/**
 * A bar of buttons at the bottom of a screen; the screen adds its content view.
 */
public class BottomMenu {
    protected final Context context;
    private View contentView;

    public BottomMenu(Context context, boolean overlay) {
        this.context = context;
    }

    protected void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }
}
