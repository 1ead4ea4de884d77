/*
 * Static helpers for dp-to-pixel conversion (four names for the same rounding conversion),
 * drawable tinting, and bitmaps. toBitmap renders a drawable at its intrinsic size, createSnapshot
 * draws a view as it stands, and clip crops the centre square and paints it through a shader as a
 * rounded square or a circle. The screen size is read once, when the class loads, from the system
 * display metrics.
 */
package app.promo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.ez.explorer.pop.FileExplorerApplication;

/**
 * dp to px, tinting, and bitmap helpers for icons, artwork and drag snapshots.
 */
public class DensityUtils {
    /**
     * Captured once at class initialisation from the system resources, so the values do not follow
     * later rotation.
     */
    public static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static final int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies by the display density and the result is rounded; for example
        // 10dp at density 2.625 gives 26.25, which rounds to 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // mutate first so the tint does not spread to other drawables sharing the same constant
        // state.
        Drawable d = drawable.mutate();
        d.setTint(color);
        return d;
    }

    public static Drawable tint(Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    public static Bitmap getBitmap(int drawableRes) {
        return toBitmap(FileExplorerApplication.getInstance().getResources().getDrawable(drawableRes));
    }

    private static Bitmap toBitmap(Drawable d) {
        // Math.max(1, ...) because colour drawables report -1 for their intrinsic size and
        // createBitmap rejects sizes of zero or less.
        Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, c.getWidth(), c.getHeight());
        d.draw(c);
        return b;
    }

    /** Album art scaled to a square notification icon; null without art. */
    public static Bitmap loadArtwork(Bitmap art, int size) {
        return art == null ? null : Bitmap.createScaledBitmap(art, size, size, true);
    }

    /** The view as drawn now, for dragging. */
    public static Bitmap createSnapshot(View view) {
        // The same 1-pixel floor covers a view that has not been laid out yet and reports a width
        // or height of 0.
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** Centre square of the image with rounded corners (an eighth of the side). */
    public static Bitmap transformIcon(Bitmap src) {
        return clip(src, false);
    }

    public static Bitmap toCircleBitmap(Bitmap src) {
        return clip(src, true);
    }

    private static Bitmap clip(Bitmap src, boolean circle) {
        int side = Math.min(src.getWidth(), src.getHeight());
        // Crops the centre square; for example a 300x200 source gives side 200, with x offset 50
        // and y offset 0.
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP tiling with the square placed at the origin, so the shader pixels line up
        // one-to-one with the output.
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A radius of half the side draws a full circle; an eighth gives rounded corners, for
        // example 25 for a side of 200.
        float r = circle ? side / 2f : side / 8f;
        new Canvas(out).drawRoundRect(new RectF(0, 0, side, side), r, r, paint);
        return out;
    }
}
