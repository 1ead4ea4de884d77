/*
 * Custom view that draws a ring chart of percentages: a thin background circle, one pie slice per
 * percentage with a two-color sweep gradient, a bitmap in the middle, and the selected slice's
 * value followed by "%" over the center. Geometry is computed on the first draw from the view
 * width and then reused. draw runs its steps in a fixed order because later steps read the outer
 * rectangle and center set by the first. The selected slice is drawn opaque on the outer rectangle
 * and the others translucent on a rectangle inset by dp_6, while onMeasure keeps the view square
 * and bounded.
 */
package com.ez.explorer.pop.app.analysis.daily.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;

import java.text.DecimalFormat;

/**
 * 环形饼图View
 */
public class DailyChartView extends View {

    private RectF innerRect;
    private RectF outerRect;
    private RectF bitmapRect;

    private PointF center;

    private Paint ringPaint;
    private Paint outlinePaint;
    private PaintFlagsDrawFilter drawFilter;
    private TextPaint valuePaint;
    private TextPaint unitPaint;

    private Paint fillPaint;
    private Paint sliceBorderPaint;

    private Paint selectedBorderPaint;


    /**
     * Index into percentages of the highlighted slice; it stays 0 until setSelectedIndex accepts
     * another value.
     */
    private int selectedIndex;

    /**
     * radius and diameter describe the outer rectangle, and innerRadius describes the inset one.
     */
    private int radius;
    private int innerRadius;
    private int diameter;

    private Bitmap centerBitmap;

    private String[][] gradientColors;
    private float[] percentages;

    /**
     * Allows at most one decimal digit; used for values from 0.1 to 10 in drawSelectedValue.
     */
    private DecimalFormat percentFormat = new DecimalFormat("#.#");

    // DP
    private int diameterDp = R.dimen.dp_184;

    /**
     * 默认不是最大尺寸。
     */
    private int maxSize;

    /**
     * 绘制环形的颜色
     */
    private String ringColor = "#1affffff";

    /**
     * 绘制环形的画笔宽度
     */
    private int ringStrokeWidth = R.dimen.dp_1;

    /**
     * 内圈到默认圈的间距
     */
    private int innerMarginRes = R.dimen.dp_6;

    /**
     * 轮廓线宽度
     */
    private int outlineWidth = R.dimen.dp_1;
    /**
     * 轮廓线颜色
     */
    private String outlineColor = "#ffffff";
    /**
     * 中心小球图标
     */
    private int centerImageRes = R.drawable.img_top_round120;
    /**
     * 字体颜色
     */
    private String textColor = "#ffffff";

    /**
     * 选中项的大小
     */
    private int valueTextSizeRes = R.dimen.dp_20;
    /**
     * 单位的大小
     */
    private int unitTextSizeRes = R.dimen.dp_10;

    /**
     * 选中状态的slices绘制width
     */
    private int borderWidth = R.dimen.dp_1;
    /**
     * slice的绘制边界
     */
    private String borderColor = "#33ffffff";
    /**
     * 选中项的颜色
     */
    private String selectedBorderColor = "#332274e6";

    /**
     * written into the slice color string as its alpha digits, so 33 means 0x33
     */
    private int alphaHex = 33;


    public DailyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Each paint is built once here from the resource and color fields above, and dimension
     * resources are converted to pixels at this point.
     */
    private void initPaints() {
        //绘制环形
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStrokeWidth(dimenToPixels(ringStrokeWidth));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(parseColor(ringColor));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        //空心圆
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStrokeWidth(dimenToPixels(outlineWidth));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(parseColor(outlineColor));
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);


        // 初始化文字...数字
        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(parseColor(textColor));
        valuePaint.setTextSize(dimenToPixels(valueTextSizeRes));

        // 初始化文字...符号
        unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setColor(parseColor(textColor));
        unitPaint.setTextSize(dimenToPixels(unitTextSizeRes));

        // Turns on anti-aliasing and bitmap filtering for the center bitmap, which is drawn
        // through this filter.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


        //绘制slices
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        sliceBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliceBorderPaint.setStyle(Paint.Style.STROKE);
        sliceBorderPaint.setStrokeWidth(dimenToPixels(borderWidth));
        sliceBorderPaint.setColor(parseColor(borderColor));
        sliceBorderPaint.setAntiAlias(true);
        sliceBorderPaint.setStrokeCap(Paint.Cap.ROUND);

        selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setStrokeWidth(dimenToPixels(borderWidth));
        selectedBorderPaint.setColor(parseColor(selectedBorderColor));
        selectedBorderPaint.setAntiAlias(true);
        selectedBorderPaint.setStrokeCap(Paint.Cap.ROUND);

        // Start and end color pairs, one per slice in order; slices beyond the sixth reuse the
        // last pair. The colors carry no "#" because drawSlices adds it, with the alpha digits for
        // unselected slices.
        final String[][] gradientColors = new String[][]{
                {"ffe14c", "ffaa33"},//橙-橙
                {"4cffc3", "33bbff"},//绿-蓝
                {"ff724c", "ff3333"},//红-红
                {"91f261", "00cc22"},//绿-绿
                {"f261ea", "ad00cc"},//粉-紫
                {"ffffff", "e5e5e5"},//白-灰
        };
        this.gradientColors = gradientColors;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // 画背景圈
        drawBackgroundCircle(canvas);
        // 画内部区域
        computeInnerRect(canvas);
        // 画百分比扇形块
        drawSlices(canvas);
        // 画中间的图标
        drawCenterImage(canvas);
        // 画选中项的值及单位
        drawSelectedValue(canvas);
    }

    /**
     * On the first call the outer square runs from 1 to width - 2, leaving a 1 px margin. For a
     * 300 px wide view, diameter is 298, radius is 149 and center is (149.5, 149.5).
     */
    private void drawBackgroundCircle(Canvas canvas) {
        if (outerRect == null) {
            diameter = getWidth() - 2;
            radius = diameter / 2;
            outerRect = new RectF();
            outerRect.left = 1.0f;
            outerRect.top = 1.0f;
            outerRect.right = diameter;
            outerRect.bottom = diameter;

            center = new PointF(outerRect.centerX(), outerRect.centerY());
        }
        canvas.drawCircle(center.x, center.y, radius, ringPaint);
    }


    /**
     * Needs outerRect from drawBackgroundCircle, so it must run after it. With an outer square of
     * 1..298 and a 6 px inset, the inner square is 7..292 and innerRadius is (292 - 7) / 2 = 142
     * after the int cast.
     */
    private void computeInnerRect(Canvas canvas) {
        if (innerRect == null) {
            int mPadding = dimenToPixels(innerMarginRes);
            innerRect = new RectF();

            innerRect.left = outerRect.left + mPadding;
            innerRect.top = outerRect.top + mPadding;
            innerRect.right = outerRect.right - mPadding;
            innerRect.bottom = outerRect.bottom - mPadding;

            innerRadius = (int) (innerRect.right - innerRect.left) / 2;
        }
    }

    /**
     * Nothing is drawn until percentages is set.
     */
    private void drawSlices(Canvas canvas) {
        if (percentages == null) {
            return;
        }
        //顺时针绘制
        float beginDegree = 0.0f;
        float sweepDegree = 0.0f;
        //保存画布
        canvas.save();
        //先旋转画布有利于计算角度
        canvas.rotate(-90, center.x, center.y);
        //计算并绘制每个扇形
        for (int i = 0; i < percentages.length; i++) {
            float currentPercent = percentages[i];
            // Converts percent to degrees, so 25 becomes 90°. Zero or negative slices are skipped
            // without advancing beginDegree.
            sweepDegree = 360.0f * currentPercent / 100.0f;
            if (sweepDegree <= 0) {
                continue;
            }
            String startColor;
            String endColor;
            final RectF targetRect;

            int index = i >= gradientColors.length ? gradientColors.length - 1 : i;
            String[] colors = gradientColors[index];
            if (i == selectedIndex) {
                startColor = "#" + colors[0];
                endColor = "#" + colors[1];
                targetRect = outerRect;
            } else {
                // Inserting alphaHex after "#" turns "ffe14c" into "#33ffe14c", an ARGB color with
                // alpha 0x33, so unselected slices are translucent.
                startColor = "#" + alphaHex + colors[0];
                endColor = "#" + alphaHex + colors[1];
                targetRect = innerRect;
            }

            // A new gradient is built for each slice, since the shader carries the colors for
            // fillPaint.
            SweepGradient sweepGradient = new SweepGradient(center.x, center.y, parseColor(startColor), parseColor(endColor));
            fillPaint.setShader(sweepGradient);

            if (i == selectedIndex) {
                // The selected slice's border is drawn before its fill and so lies partly under
                // it. Unselected slices get their border on top, after the fill.
                canvas.drawArc(targetRect, beginDegree, sweepDegree, true, selectedBorderPaint);
            }
            canvas.drawArc(targetRect, beginDegree, sweepDegree, true, fillPaint);
            if (i != selectedIndex) {
                canvas.drawArc(targetRect, beginDegree, sweepDegree, true, sliceBorderPaint);
            }
            // The next slice begins where this one ends.
            beginDegree += sweepDegree;
        }

        //得到画布的原貌
        canvas.restore();
    }

    /**
     * The bitmap is decoded on first use, or again if it has been recycled. Its rectangle is
     * centered on center using half the bitmap width for both axes, so center must already be set
     * by drawBackgroundCircle.
     */
    private void drawCenterImage(Canvas canvas) {
        if (centerBitmap == null || centerBitmap.isRecycled()) {
            centerBitmap = BitmapFactory.decodeResource(getResources(), centerImageRes);

            int _r = centerBitmap.getWidth() / 2;
            bitmapRect = new RectF();
            bitmapRect.left = center.x - _r;
            bitmapRect.top = center.y - _r;
            bitmapRect.right = center.x + _r;
            bitmapRect.bottom = center.y + _r;
        }
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(centerBitmap, bitmapRect.left, bitmapRect.top, null);
    }

    /**
     * Values under 0.1 show "0.1", values above 10 are rounded to a whole number (12.6 shows
     * "13"), and the rest get one decimal (3.46 shows "3.5"). With no data the value is 0 and so
     * shows "0.1".
     */
    private void drawSelectedValue(Canvas canvas) {
        float val = getSelectedPercentage();
        String valueString;
        if (val < 0.1f) {
            valueString = String.valueOf(0.1f);
        } else if (val > 10) {
            valueString = String.valueOf(Math.round(val));
        } else {
            valueString = percentFormat.format(val);
        }

        final float textHeight = valuePaint.descent() - valuePaint.ascent();
        final float valueStrLength = valuePaint.measureText(valueString);
        final float unitStrLength = unitPaint.measureText("%");
        // (descent - ascent) / 2 - descent equals -(ascent + descent) / 2, the baseline offset
        // that centers the number vertically on center.y.
        final float baseY = (textHeight / 2 - valuePaint.descent());
        // Half the combined width of the number and "%", so the pair is centered horizontally and
        // "%" starts right after the number.
        final float baseX = (unitStrLength + valueStrLength) / 2;

        canvas.drawText(valueString, center.x - baseX, center.y + baseY, valuePaint);
        canvas.drawText("%", center.x - baseX + valueStrLength, center.y + baseY, unitPaint);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int sizeMode = MeasureSpec.getMode(widthSpec);
        int sizeValue = MeasureSpec.getSize(widthSpec);
        int defSize = dimenToPixels(diameterDp);

        if (sizeMode == MeasureSpec.UNSPECIFIED) {
            sizeValue = defSize;
        }
        if (sizeValue > defSize * 2) {
            sizeValue = defSize * 2;
        }

        if (maxSize != 0) {
            if (sizeValue > maxSize) {
                sizeValue = maxSize;
            }
        }
        setMeasuredDimension(sizeValue, sizeValue);
    }

    private int parseColor(String colorStr) {
        return Color.parseColor(colorStr);
    }

    /**
     * 把尺寸资源转换为对应的Pixels
     */
    private int dimenToPixels(int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * The array is stored first so that the index check in setSelectedIndex sees the new length;
     * the redraw happens only through setSelectedIndex.
     */
    public void setData(float[] percentages, int selectedIndex) {
        setPercentageArray(percentages);
        setSelectedIndex(selectedIndex);
    }

    /**
     * Does not trigger a redraw on its own.
     */
    public void setPercentageArray(float[] percentages) {
        this.percentages = percentages;
    }

    public void setSelectedIndex(int index) {
        // Ignored, with no redraw, when there is no data or the index is past the end.
        if (percentages != null && index < percentages.length) {
            this.selectedIndex = index;
            invalidate();
        }
    }


    private float getSelectedPercentage() {
        // Returns 0 when there is no data or the selection is out of range.
        return percentages != null && selectedIndex < percentages.length ? percentages[selectedIndex] : 0f;
    }

    public void setMaxSizeRes(int maxSize) {
        this.setMaxSize(dimenToPixels(maxSize));
    }

    /**
     * 0 removes the cap and leaves the layout params as they are. Any other value also forces the
     * layout width and height to that size, creating params if the view has none yet.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        if (this.maxSize != 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(this.maxSize, this.maxSize);
            } else {
                lp.width = lp.height = this.maxSize;
            }
            setLayoutParams(lp);
        }
    }
}
