package app.promo;

import android.content.Context;

/** A list row of the log feed: inflates its layout and binds the row's data. */
public abstract class BaseItemView extends BaseViewHolder {
    public BaseItemView(Context context, int layoutId) {
        super(context, layoutId);
    }
}
