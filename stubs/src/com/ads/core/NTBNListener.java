// Stand-in for the ad service SDK (com.ads.core): banner load result listener.
package com.ads.core;

public interface NTBNListener {
    void onFinish(boolean loaded, String message);
}
