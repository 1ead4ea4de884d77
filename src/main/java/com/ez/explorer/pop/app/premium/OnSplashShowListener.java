/*
 * Callback that receives splash sale data together with a boolean open flag.
 */
package com.ez.explorer.pop.app.premium;

/**
 * 特价对话框监听器
 *
 */

public interface OnSplashShowListener {
    public void onShow(PremiumSplashInfoData data,boolean open);
}
