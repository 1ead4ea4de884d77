/*
 * Declares what a scene host must offer beyond UiHost: starting activities for a result, exposing
 * its Activity, and adding or removing activity-result listeners.
 */
package app.promo;

import android.app.Activity;
import android.content.Intent;

import com.ez.explorer.pop.esclasses.BaseActivity;

/**
 * Scene 的宿主，基于Activity之流，这里抽象出来
 */
public interface SceneHost extends UiHost {
    void startActivityForResult(Intent intent, int requestCode);

    Activity getActivity();

    void addListener(BaseActivity.ActivityResultListener listener);

    void removeListener(BaseActivity.ActivityResultListener listener);
}
