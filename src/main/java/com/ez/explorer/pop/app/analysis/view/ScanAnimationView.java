/*
 * Draws a circular scan indicator: an outer ring, a filled inner circle, a centred icon and, until
 * completed, a scan image sliding across the circle. start() runs an endlessly repeating 2 s
 * ObjectAnimator that drives the "animateScan" property from 0 to 1. setAnimateScan stores that
 * value in scanProgress and posts a redraw, and each repeat flips rotated so the sweep alternates
 * direction. showComplete() switches to the active colours and complete icon and stops the
 * animation. dismiss() clears both flags and removes the view from its parent.
 */
package com.ez.explorer.pop.app.analysis.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.explorer.file.manager.cleanersuper.R;

public class ScanAnimationView extends View {

    private Paint scanPaint;
    private Paint circlePaint;
    private Paint ringPaint;
    private Point center;
    /**
     * Desired measured size; onMeasure converts these dimen ids to pixels.
     */
    private int widthRes = com.explorer.file.manager.cleanersuper.R.dimen.dp_44;
    private int heightRes = com.explorer.file.manager.cleanersuper.R.dimen.dp_44;
    private int outerRadiusRes = com.explorer.file.manager.cleanersuper.R.dimen.dp_20;
    private int innerRadiusRes = com.explorer.file.manager.cleanersuper.R.dimen.dp_18;
    /**
     * Colour strings are parsed on every draw; the Active pair is used once completed is true.
     */
    private String ringColorIdle = "#662274e6";
    private String ringColorActive = "#cc2274e6";
    private String circleColorIdle = "#cc2274e6";
    private String circleColorActive = "#2274e6";
    private AnimatorSet animatorSet;
    private ObjectAnimator scanAnimator;
    private long animDuration = 2000; // 2s
    private int loadingIconRes = com.explorer.file.manager.cleanersuper.R.drawable.analysis_loading_floatview_loading;
    private int completeIconRes = com.explorer.file.manager.cleanersuper.R.drawable.analysis_loading_floatview_complete;
    /**
     * Fraction from 0 to 1 written by the animator; it sets the horizontal offset of the scan
     * image.
     */
    private float scanProgress = 0;
    /**
     * Guards start() against restarting; only dismiss() clears it.
     */
    private boolean started;
    private Bitmap loadingBitmap;
    private Bitmap completeBitmap;
    private Bitmap scanBitmap;
    private boolean completed;
    private boolean rotated;

    public ScanAnimationView(Context context) {
        super(context);
        init();
    }

    public void start(){
    	if(isStarted()){
    		return;
    	}
        started = true;
        startAnimation();
    }

    public void dismiss(){
    	started = false;
    	completed = false;

        // Only when the view has a parent is the animation stopped and the view removed from that
        // parent.
        if(this.getParent() != null){
        	stopAnimation();
        	((ViewGroup)this.getParent()).removeView(ScanAnimationView.this);
        }
    }

    public void showComplete(){
        completed = true;
        stopAnimation();
        invalidate();
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = dimenToPx(widthRes);
        int height = dimenToPx(heightRes);
        // resolveSize respects the parent's spec, so an AT_MOST spec smaller than the desired size
        // wins, and the suggested minimum sets a floor.
        width = Math.max(getSuggestedMinimumWidth(),
                resolveSize(width, widthMeasureSpec));
        height = Math.max(getSuggestedMinimumHeight(),
        		resolveSize(height, heightMeasureSpec));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // The centre is recomputed from the current size on every draw, e.g. a 44×44 px view gives
        // (22, 22).
        center = new Point(this.getWidth() / 2, this.getHeight() / 2);
        drawOuterRing(canvas);
        drawInnerCircle(canvas);
        drawIcon(canvas);
        // The scan is drawn last so it lies over the icon; once completed it is left out.
        if(!completed){
            drawScan(canvas);
        }
    }

    private void init() {
        // A software layer lets drawScan's clipPath work where hardware acceleration does not
        // support path clipping.
        if(Build.VERSION.SDK_INT > 11){
        	this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        loadingBitmap = BitmapFactory.decodeResource(getResources(), loadingIconRes);
        completeBitmap = BitmapFactory.decodeResource(getResources(), completeIconRes);
        scanBitmap = BitmapFactory.decodeResource(getResources(),
                com.explorer.file.manager.cleanersuper.R.drawable.analysis_loading_scan_img);

        scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanPaint.setStyle(Paint.Style.STROKE);
        scanPaint.setStrokeWidth(0);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setStrokeWidth(dimenToPx(com.explorer.file.manager.cleanersuper.R.dimen.dp_1));

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dimenToPx(com.explorer.file.manager.cleanersuper.R.dimen.dp_1));

        // The property name "animateScan" is found by reflection as setAnimateScan/getAnimateScan,
        // so renaming those methods stops the animation.
        scanAnimator = ObjectAnimator.ofFloat(this,"animateScan",new float[]{0,1});
        // -1 equals ValueAnimator.INFINITE: the sweep repeats until the set is ended or cancelled.
        scanAnimator.setRepeatCount(-1);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setDuration(animDuration);
        scanAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                // Flip the sweep direction on every pass
                rotated = !rotated;
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scanAnimator);
    }

    private int dimenToPx(int dimenRes){
    	return this.getContext().getResources().getDimensionPixelSize(dimenRes);
    }

    private void drawOuterRing(Canvas canvas){
        if(completed){
            ringPaint.setColor(Color.parseColor(ringColorActive));
        } else {
            ringPaint.setColor(Color.parseColor(ringColorIdle));
        }
        canvas.drawCircle(center.x, center.y, dimenToPx(outerRadiusRes), ringPaint);
    }

    private void drawInnerCircle(Canvas canvas){
        if(completed){
            circlePaint.setColor(Color.parseColor(circleColorActive));
        } else {
            circlePaint.setColor(Color.parseColor(circleColorIdle));
        }
        canvas.drawCircle(center.x, center.y, dimenToPx(innerRadiusRes), circlePaint);
    }

    private void drawIcon(Canvas canvas){
        if(completed){
            // Each icon is drawn at its own pixel size, centred; integer halving trims odd sizes,
            // e.g. width 25 gives a 24-pixel-wide rect.
            Rect rect = new Rect();
	        rect.left = center.x - completeBitmap.getWidth()/2;
	        rect.top = center.y - completeBitmap.getHeight()/2;
	        rect.right = center.x + completeBitmap.getWidth()/2;
	        rect.bottom = center.y + completeBitmap.getHeight()/2;
	        canvas.drawBitmap(completeBitmap, null, rect, null);
        } else {
            Rect rect = new Rect();
	        rect.left = center.x - loadingBitmap.getWidth()/2;
	        rect.top = center.y - loadingBitmap.getHeight()/2;
	        rect.right = center.x + loadingBitmap.getWidth()/2;
	        rect.bottom = center.y + loadingBitmap.getHeight()/2;
            canvas.drawBitmap(loadingBitmap, null, rect, null);
        }
    }
    
    private void drawScan(Canvas canvas){
    	canvas.save();
		Path clipPath = new Path();
        // Clipping to the outer radius keeps the sliding image inside the ring.
        clipPath.addCircle(center.x, center.y, dimenToPx(outerRadiusRes), Path.Direction.CCW);
        canvas.clipPath(clipPath);
        Rect rect = new Rect();
        // The left edge runs from -width at progress 0 to 0 at progress 1; for width 44 and
        // progress 0.25, left = -33 and right = 11.
        rect.left = -Math.round(getWidth() * (1-scanProgress));
        rect.top = 0;
        rect.right = rect.left + getWidth();
        // The bottom uses the width, making the scan rect square; the view is measured square from
        // one dimen.
        rect.bottom = getWidth();
        if(rotated){
        	// Rotating 180° about the centre on every other pass turns the left-to-right slide
        	// into a right-to-left one.
        	canvas.rotate(180, center.x, center.y);
        }
        canvas.drawBitmap(scanBitmap, null, rect, scanPaint);
        canvas.restore();
    }

    public float getAnimateScan() {
		return scanProgress;
    }

	public void setAnimateScan(float animateSize) {
		this.scanProgress = animateSize;
		// postInvalidate schedules the redraw from whatever thread the animator calls on.
		postInvalidate();
    }

    private void startAnimation() {
        if (Build.VERSION.SDK_INT >= 11) {
            if (animatorSet.isRunning()) {
                return;
            }
            // Resetting to 0 makes a restarted sweep begin at the left edge.
            scanProgress = 0;
            animatorSet.start();
        }

    }

    private void stopAnimation() {
        if (Build.VERSION.SDK_INT >= 11 && animatorSet != null && animatorSet.isRunning()) {
            // After end() and cancel(), isRunning() is false, so startAnimation() can start the
            // set again.
            animatorSet.end();
            animatorSet.cancel();
        }
    }
}
