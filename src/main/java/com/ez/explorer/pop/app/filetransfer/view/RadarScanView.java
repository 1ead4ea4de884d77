/*
 * Animates by redrawing itself. Each onDraw paints three rings at one third, two thirds and the
 * full radius, plus one sweep line. While running, it advances the angle and schedules the next
 * frame.
 */
package com.ez.explorer.pop.app.filetransfer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The scan's radar: rings with a sweep line that turns while the scan runs. */
public class RadarScanView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;
    private boolean running = true;

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        // This only stops scheduling frames; the line stays where it was last drawn.
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, so the rings fit inside a non-square view.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3, paint);
        }
        double a = Math.toRadians(angle);
        canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), paint);
        if (running) {
            // At 3 degrees per 16 ms frame, one turn takes 120 frames, about 1.9 seconds. The line
            // starts pointing right at angle 0 and turns clockwise, because screen y grows
            // downward.
            angle = (angle + 3) % 360;
            postInvalidateDelayed(16);
        }
    }
}
