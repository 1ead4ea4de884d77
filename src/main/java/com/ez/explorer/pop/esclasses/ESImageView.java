package com.ez.explorer.pop.esclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view that can carry a small badge (such as a "new" dot) in its top right corner. */
public class ESImageView extends ImageView {
    private Drawable topCorner;
    private Drawable leftCorner;

    public ESImageView(Context context) {
        super(context);
    }

    public ESImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopCornerImage(Drawable drawable) {
        topCorner = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (topCorner != null) {
            int w = topCorner.getIntrinsicWidth(), h = topCorner.getIntrinsicHeight();
            topCorner.setBounds(getWidth() - w, 0, getWidth(), h);
            topCorner.draw(canvas);
        }
        if (leftCorner != null) {
            leftCorner.setBounds(0, getHeight() - leftCorner.getIntrinsicHeight(), leftCorner.getIntrinsicWidth(), getHeight());
            leftCorner.draw(canvas);
        }
    }

    /** A badge in the bottom left corner, such as the cloud drive's mark on an account icon. */
    public void setLeftCornerImage(Drawable drawable) {
        leftCorner = drawable;
        invalidate();
    }

    /** A greyed-out (half transparent) image, for a cell that cannot be picked. */
    public void setTranslucent(boolean translucent) {
        setImageAlpha(translucent ? 0x80 : 0xff);
    }
}
