package com.ez.explorer.pop.app.analysis.viewholders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The overview card's ring: one arc per size in its colour, the last size being the whole; the
 * share of the categories shows as a percentage in the middle.
 */
public class AnalysisResultGeneralPieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<Integer> colors = new ArrayList<>();
    private List<Long> data = new ArrayList<>();
    private float percent;

    public AnalysisResultGeneralPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** data holds one size per colour and then the total. */
    public void setColorAndData(List<Integer> colors, List<Long> data, float percent) {
        this.colors = colors;
        this.data = data;
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        long total = data.isEmpty() ? 0 : data.get(data.size() - 1);
        float start = -90;
        for (int i = 0; total > 0 && i < colors.size() && i < data.size() - 1; i++) {
            float sweep = 360f * data.get(i) / total;
            paint.setColor(colors.get(i));
            canvas.drawArc(bounds, start, sweep, false, paint);
            start += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(stroke * 1.5f);
        canvas.drawText(Math.round(percent) + "%", getWidth() / 2f, getHeight() / 2f + stroke / 2, paint);
    }
}
