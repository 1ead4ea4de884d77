/*
 * Adapts an ImageView to BitmapCallback, so any bitmap delivered through showBitmap goes straight
 * into the held view.
 */
package com.velvatra.explorer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ads.core.BitmapCallback;

final class ImageViewTarget implements BitmapCallback {
    final ImageView imageView;

    ImageViewTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }
}
