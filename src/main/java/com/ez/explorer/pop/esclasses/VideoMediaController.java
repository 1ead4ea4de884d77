package com.ez.explorer.pop.esclasses;

import android.content.Context;
import android.widget.MediaController;

/** The video player's controls (play/pause, seek bar, times). */
public class VideoMediaController extends MediaController {
    public VideoMediaController(Context context) {
        super(context);
    }
}
