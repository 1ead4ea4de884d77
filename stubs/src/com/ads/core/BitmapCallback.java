// Stand-in for the ad service SDK (com.ads.core): receives a loaded ad image.
package com.ads.core;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void showBitmap(Bitmap bitmap);
}
