/*
 * Draws a bitmap inside a rounded rectangle where each corner can be rounded or left square.
 * setRoundedImage wraps the bitmap in a RoundedDrawable and installs it on the view. The drawable
 * paints through a BitmapShader, and onBoundsChange rescales that shader to the new size. draw
 * paints the rounded rectangle first, then paints square patches over the corners whose bit is
 * clear in the corner mask. Alpha and color filter both go to the one shared paint, so they affect
 * the rectangle and the patches alike.
 */
package com.ez.explorer.pop.app.unlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView  extends ImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * radius is in pixels, and filters is the corner bitmask described in draw; for example, 3
     * rounds only the two top corners and leaves the bottom corners square.
     */
    public void setRoundedImage(Bitmap imageRes,int radius,int filters){
        setImageDrawable(new RoundedDrawable(imageRes,radius,filters));
    }

    public static class RoundedDrawable extends Drawable {
        protected final float radius;
        /**
         * A set bit means the corner stays rounded, and only the low four bits are ever tested.
         */
        private int corners;

        /**
         * This rectangle stays empty until onBoundsChange runs; it is always anchored at 0,0 with
         * the drawable's width and height, and draw uses it for every shape it paints.
         */
        protected final RectF bounds = new RectF();

        protected final RectF bitmapRect;

        protected final BitmapShader shader;

        protected final Paint paint;

        public RoundedDrawable(Bitmap bitmap, int radius, int filter) {
            this.radius = radius;
            this.corners = filter;

            // CLAMP repeats the edge pixels outside the bitmap, but the shader matrix maps the
            // bitmap exactly onto bounds, so the clamped area lies outside anything draw paints.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);

        }

        @Override
        protected void onBoundsChange(Rect rect) {
            super.onBoundsChange(rect);

            bounds.set(0, 0, rect.width(), rect.height());

            Matrix shaderMatrix = new Matrix();
            // FILL scales each axis on its own and does not keep the aspect ratio; a 100x50 bitmap
            // in 200x200 bounds is scaled by 2 horizontally and by 4 vertically.
            shaderMatrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(bounds, radius, radius, paint);
            // 位: 1左上, 2右上, 4左下, 8右下; 不圆角的角补成直角
            int notRoundedCorners = corners ^ 0xf;
            // XOR with 0xf flips the four corner bits; for example, corners=3 gives 12, so only
            // the bottom-left (4) and bottom-right (8) patches are drawn.
            if ((notRoundedCorners & 1) != 0) {
                // Each patch is a radius-by-radius square covering the curved cutout. It uses the
                // same shader paint, so the bitmap pixels fill the corner and it looks square.
                canvas.drawRect(0,0,radius,radius, paint);
            }
            if ((notRoundedCorners & 2) != 0) {
                canvas.drawRect(bounds.right - radius, 0, bounds.right, radius, paint);
            }
            if ((notRoundedCorners & 4) != 0) {
                canvas.drawRect(0, bounds.bottom - radius, radius, bounds.bottom, paint);
            }
            if ((notRoundedCorners & 8) != 0) {
                canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Rounded corners leave transparent pixels, so the drawable cannot report itself as
            // opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
