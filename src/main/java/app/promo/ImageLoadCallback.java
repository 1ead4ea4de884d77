package app.promo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Outcome of an image load. Override onLoadSuccess/onLoadFail, or onLoadComplete, which both reach
 * by default (with a null bitmap on failure). A cancelled load counts as failed.
 */
public abstract class ImageLoadCallback extends SimpleImageLoadingListener {
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onLoadSuccess(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadFail(imageUri, view, failReason);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        onLoadFail(imageUri, view, null);
    }

    public void onLoadSuccess(String imageUri, View view, Bitmap bitmap) {
        onLoadComplete(imageUri, view, bitmap);
    }

    public void onLoadFail(String imageUri, View view, FailReason failReason) {
        onLoadComplete(imageUri, view, null);
    }

    public void onLoadComplete(String imageUri, View view, Bitmap bitmap) {
    }
}
