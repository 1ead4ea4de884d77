/*
 * Draws a circular progress ring over an image: setProgress turns a position and a length into a
 * sweep angle from 0 to 360 degrees, and onDraw strokes that arc clockwise from the top.
 */
package com.ez.explorer.view.music;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.explorer.file.manager.cleanersuper.R;

public class MusicProgressView extends AppCompatImageView {
    private final RectF bounds;
    private Paint paint;
    private float progress;

    public MusicProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(resources.getColor(R.color.music_library_player_progress_color));
        int size = resources.getDimensionPixelSize(R.dimen.dp_4);
        this.paint.setStrokeWidth((float) size);
        int diameter = resources.getDimensionPixelSize(R.dimen.dp_51);
        int half = size / 2;
        // The circle is inset by half the stroke so the line isn't clipped; with a 4 px stroke,
        // half is 2 and the bounds run from 2 to 53 for a 51 px diameter.
        this.bounds = new RectF((float) half, (float) half, (float) (diameter + half), (float) (diameter + half));
    }

    /**
     * Example: 30 of 120 gives 90 degrees; zero or negative inputs give 0, and positions at or
     * past the end give 360. postInvalidate lets it be called off the UI thread.
     */
    public void setProgress(long progress, long length) {
        if (progress <= 0 || length <= 0)
            this.progress = 0;
        else if (progress >= length)
            this.progress = 360;
        else
            this.progress = progress * 360f / length;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Android measures 0 degrees at three o'clock, so -90 starts the arc at the top.
        canvas.drawArc(this.bounds, -90, this.progress, false, this.paint);
    }
}
