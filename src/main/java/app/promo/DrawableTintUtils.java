/*
 * Thin wrappers over DrawableCompat for wrapping and tinting, plus a density-based dp-to-pixel
 * conversion.
 */
package app.promo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Drawable tinting and dimension helpers.
 */
public class DrawableTintUtils {

    public static Drawable wrap(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }

    public static Drawable tint(Drawable drawable, int color) {
        // Tints the given drawable itself with no mutate, unlike DensityUtils.tint; pass a wrapped
        // or mutated copy when the drawable is shared.
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static int dpToPx(Context context, float dp) {
        // Density times dp, rounded; for example 8dp at density 1.5 gives 12.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
