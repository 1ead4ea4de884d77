package app.promo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ez.explorer.pop.app.premium.newui.CenteredImageSpan;

/** A drawable resource at its own size, centred on the text line. */
public class ResourceImageSpan extends CenteredImageSpan {
    public ResourceImageSpan(Context context, int resId) {
        super(bounded(context.getResources().getDrawable(resId)));
    }

    private static Drawable bounded(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
