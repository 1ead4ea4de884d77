package app.promo;

import android.content.Context;
import android.view.View;

/** A config card in the home log feed, shown as the message box shows its news cards. */
public class LogSimpleView extends CardItemHolder {
    public LogSimpleView(Context context, View view) {
        super(context, view, "home_page_feed");
    }
}
