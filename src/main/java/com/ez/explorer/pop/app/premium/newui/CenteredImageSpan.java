/*
 * An image span that draws its drawable centred vertically in the text line rather than resting on
 * the baseline. getSize reports line metrics from the drawable's bounds and draw positions it with
 * the same bounds, so the drawable needs its bounds set before layout.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan
{
    public CenteredImageSpan(Drawable drawable)
    {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();

        if (fm != null)
        {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int imgHeight = bounds.bottom - bounds.top;
            // Example: imgHeight 40 and fontHeight 20 give centerY = 20 - 5 = 15 and ascent = top
            // = -25, so the line spans 40 px and sits a quarter of the font height higher.
            int centerY = imgHeight / 2 - fontHeight / 4;

            fm.ascent = -imgHeight / 2 - fontHeight / 4;
            fm.bottom = centerY;
            fm.descent = centerY;
            fm.top = -imgHeight / 2 - fontHeight / 4;
        }
        // The advance width is bounds.right, which equals the image width when the bounds start at
        // x 0.
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
    {
        Drawable drawable = getDrawable();
        canvas.save();
        // 수직 중앙 정렬 계산
        int transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
