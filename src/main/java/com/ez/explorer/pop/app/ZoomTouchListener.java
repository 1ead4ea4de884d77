package com.ez.explorer.pop.app;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two fingers fire at most one onZoomIn/onZoomOut per gesture; one finger goes to the delegate.
 */
@TargetApi(8)
public abstract class ZoomTouchListener implements View.OnTouchListener {
    /**
     * Pixel change in finger distance. For example, a start of 200 zooms in above 240 and out
     * below 160.
     */
    private static final float PINCH_DELTA = 40;
    
    private static final int STATE_NO_SUPPORT = -1;
    private static final int STATE_ZOOM = 2;
    private static final int STATE_PAN = 1;
    /**
     * STATE_ZOOM stays until a one-finger down or move sets STATE_PAN. Until then, other events
     * are consumed.
     */
    private int gestureState = STATE_NO_SUPPORT;
    private float startDistance = 0;
    private boolean zoomTriggered = false;

    private View.OnTouchListener delegate;
    
    private PointF firstPoint;
    private PointF secondPoint;
    
  public ZoomTouchListener() {
  }
  
  //If want to use a different listener for pan gestures, can call with a delegate
  public ZoomTouchListener(View.OnTouchListener delegate) {
      this.delegate = delegate;
  }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isZoomEnabled()) {
            return onUnhandledTouch();
        }
        
        int eventAction = event.getAction();
        int pointers = event.getPointerCount();

        //Only support first finger panning and 2 finger zooms
        if (pointers == 1) {
            // One finger ends any pinch, so the next two-finger touch starts a fresh gesture.
            zoomTriggered = false;
            startDistance = 0;
            
            if (eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_MOVE)
                gestureState = STATE_PAN;
            
            if (delegate != null) {
                return delegate.onTouch(v, event);
            }
        } else if (pointers == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            float distance = (float) Math.sqrt(x * x + y * y);
            firstPoint = new PointF(event.getX(0), event.getY(0));
            secondPoint = new PointF(event.getX(1), event.getY(1));
            
            // getAction() equals this only when the second pointer goes down. The first finger's
            // handling is cancelled on the view.
            if (eventAction == MotionEvent.ACTION_POINTER_2_DOWN) {
                zoomTriggered = false;
                startDistance = distance;
                
                // Cancel the view's own handling of the first finger
                event.setAction(MotionEvent.ACTION_CANCEL);
                v.onTouchEvent(event);
                return true;
            } else {
                
               try {
                    if (startDistance == 0) {
                        //The second finger down event normally sets this first. Just in case.
                        startDistance = distance;
                    }
                    
                    // With pinch enabled, only finger pairs at 45 degrees or steeper count;
                    // otherwise any angle does.
                    if (!isPinchEnabled() || isSteep(firstPoint, secondPoint)) {
                        gestureState = STATE_ZOOM;
                        if (distance - startDistance > PINCH_DELTA) {
                            // zoomTriggered limits each gesture to one zoom call.
                            if (!zoomTriggered) {
                               onZoomIn();
                               zoomTriggered = true;
                            }
                        } else if (startDistance - distance > PINCH_DELTA) {
                            if (!zoomTriggered) {
                                onZoomOut();
                                zoomTriggered = true;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            
            return true;
        }
        
        // Keep consuming events while a zoom gesture is in progress
        if (gestureState == STATE_ZOOM) {
            return true;
        }
        
        return onUnhandledTouch();
    }
    
    private float angleBetween(PointF p1, PointF p2) {
        // Equal x would divide by zero, so vertical pairs return 90 or -90 directly.
        if (p1.x == p2.x) {
            return p1.y > p2.y ? 90f : -90f;
        } else {
            // atan gives -90 to 90, so |angle| >= 45 means |dy| >= |dx|. For example, dx 10 and dy
            // 10 give 45, which counts as steep.
            return (float) (Math.atan((p1.y - p2.y) / (p1.x - p2.x)) * 180f / Math.PI);
        }
    }
    
    private boolean isSteep(PointF p1, PointF p2) {
        return Math.abs(angleBetween(p1, p2)) >= 45; 
    }
    
    public abstract boolean isZoomEnabled();
    public abstract boolean isPinchEnabled();
    public abstract void onZoomIn();
    public abstract void onZoomOut();
    
    /* 
     * This method is called when the touch action is not handled by this component. To make a component gesture friendly
     * simply override this method with the view's default touch handling operations 
     */
    public boolean onUnhandledTouch() {
        return false;
    }
    
}
