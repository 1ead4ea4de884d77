package com.ez.explorer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video player's view; resetPlayer drops the current file so another can be set.
 */
public class ESVideoView extends VideoView {
    public ESVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetPlayer() {
        stopPlayback();
    }
}
