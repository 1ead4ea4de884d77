package com.ez.explorer.ui.drag;

import android.graphics.Bitmap;

/** A picked cell's look, kept while it is picked. */
public class DragItem {
    private Bitmap snapshot;

    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;
    }
}
