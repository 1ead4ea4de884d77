/*
 * Base for the app's screens: it keeps a static stack of live activities, blocks setup until
 * required permissions are held, and themes resources, inflated layouts and content views through
 * wrapper classes. onCreate sends the user to a splash screen for a result when permissions are
 * missing and skips the rest of setup. A successful result for that request recreates the activity
 * so setup runs again. Once set up, an activity is pushed on the stack in onCreate, moved to the
 * top in onResume and removed in onDestroy. Other activity results are passed to registered
 * listeners.
 */
package com.ez.explorer.pop.esclasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.app.TransitActivity;
import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;
import com.ez.explorer.pop.app.shortcut.ShortcutConfig;
import com.ez.explorer.pop.app.shortcut.ShortcutHelper;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.permission.runtime.PermissionUtils;

import app.promo.ActivityStyler;
import app.promo.SceneHost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract public class BaseActivity extends AppCompatActivity implements SceneHost {

    /**
     * Receives every activity result except a successful return from the permission splash screen,
     * which recreates the activity instead.
     */
    public interface ActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * 活动栈 - 维护所有活动
     */
    private static final List<Activity> activityStack = new ArrayList<Activity>();/**
     * 需要一次权限检测,然后才能执行后续初始化逻辑
     */
    private boolean permissionGranted = false;

    /**
     * True only when the permissions are held now and this instance got past the permission check
     * in onCreate; onResume uses it to skip the stack update and shortcut creation.
     */
    public boolean isReady() {
        return PermissionUtils.hasRequiredPermissions(this) && permissionGranted;
    }


    /**
     * Runs before super.onCreate; any Throwable it throws is caught and printed, so creation
     * continues.
     */
    protected void onPreCreate() {
        //do nothing
    }

    /**
     * 获得当前最顶部的activity
     *
     * @return 如果为null,则表示栈里面没有activity啊
     */
    public static Activity getTopActivity() {
        // The last element is the most recently resumed (or created) activity, because onResume
        // moves the current activity to the end.
        synchronized (activityStack) {
            int size = activityStack.size();
            if (size > 0) {
                return activityStack.get(size - 1);
            } else {
                return null;
            }
        }
    }

    /**
     * 结束全部的活动
     */
    public static void finishAll() {
        // FileExplorerActivity instances are not finished, but the clear below still drops them
        // from the stack.
        for (Activity activity : activityStack) {
            if (activity != null && !(activity instanceof FileExplorerActivity)) {
                activity.finish();
            }
        }
        activityStack.clear();
    }


    /**
     * 获取所有的活动
     */
    public static List<Activity> getActivities() {
        // Returns the shared list itself, not a copy, so callers see later pushes and removals,
        // and changes they make alter the stack.
        return BaseActivity.activityStack;
    }


    @Override
    public synchronized Resources getResources() {
        // A new wrapper is built on each call; onCreate casts the result back to EsCompatFlags, so
        // the wrapper type must be kept.
        return EsCompatFlags.wrap(super.getResources());
    }

    public Drawable loadDrawable(int id) {
        // Goes through the overridden getResources, so the drawable is loaded through the wrapped
        // resources.
        return getResources().getDrawable(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compares by identity and removes only the first entry for this instance.
        synchronized (activityStack) {
            for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                if (iterator.next() == this) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            onPreCreate();
            // Reading the decor view makes the window create it before super.onCreate runs.
            getWindow().getDecorView();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        // Without permissions, permissionGranted stays false, the activity is not pushed and no
        // styling is applied; request code 4148 must match the check in onActivityResult.
        if (!PermissionUtils.hasRequiredPermissions(this)) {
            Intent intent = new Intent(this, NewSplashActivity.class);
            intent.putExtra("key_from", "key_permission");
            startActivityForResult(intent, 4148);
            return;
        }
        permissionGranted = true;
        //更新资源的配置信息,如果存在差异
        EsCompatFlags flags = (EsCompatFlags) getResources();
        flags.refreshConfiguration();
        synchronized (activityStack) {
            activityStack.add(this);
        }
        // Styling runs after the push; setSupportActionBar runs it again once a toolbar is
        // installed later.
        ActivityStyler.apply(this);
    }


    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        ActivityStyler.apply(this);
    }



    @Override
    public void runOnUi(Runnable r) {
        runOnUiThread(r);

    }

    public void showToast(final String s) {
        showToastMessage(s, Toast.LENGTH_SHORT);
    }

    public void showToastResId(int resId) {
        showToastResIdWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public void showToastResIdWithDuration(int resId, int duration) {
        String s = getString(resId);
        showToastMessage(s, duration);
    }

    /**
     * Posted to the UI thread, so callers on any thread can use it; the other toast helpers all
     * end here, with LENGTH_SHORT as their default duration.
     */
    public void showToastMessage(final String s, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ToastUtils.show(BaseActivity.this, s, duration);
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Sets the layout on the window directly, then themes the whole decor view using the
        // layout id.
        getWindow().setContentView(layoutResID);
        ThemeViewApplier applier = new ThemeViewApplier(this);
        applier.apply(layoutResID, getWindow().peekDecorView());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Wraps super.getResources() anew; any exception is swallowed so a configuration
            // change cannot crash the activity.
            EsCompatFlags flags = EsCompatFlags.wrap(super.getResources());
            flags.refreshConfiguration();
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isReady()) {
            return;
        }
        // Move to top: the existing entry is removed and the activity is appended. For example, a
        // stack of [A, B] becomes [B, A] when A resumes.
        synchronized (activityStack) {
            for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                if (iterator.next() == this) {
                    iterator.remove();
                    break;
                }
            }
            activityStack.add(this);
        }

        if (PopSettings.shortcutEnabled) {
            createDiskShortcut();
        }
    }

    private void createDiskShortcut() {
        AppSettings2 settings2 = AppSettings2.getInstance();
        // 磁盘分析快捷方式只创建一次
        if (settings2.getBoolean("key_start_create_disk_analysis_shortcut", (boolean) false)) {
            return;
        }
        if (ShortcutConfig.getInstance().shouldCreate(ShortcutConfig.DISK_ANALYSIS)) {
            ShortcutHelper.createShortcut(this,
                    ShortcutHelper.buildShortcutIntent(this, TransitActivity.class, ShortcutHelper.TYPE_DISK_ANALYSIS),
                    getString(R.string.home_analysis_block_title_default),
                    Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_app_disk));
            settings2.putBoolean("key_start_create_disk_analysis_shortcut", true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An IllegalStateException during key dispatch is reported as a handled event instead of
        // propagating.
        try {
            return super.dispatchKeyEvent(event);
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recreate reruns onCreate, now with permissions held. A cancelled splash result, and
        // every other result, goes to the listeners.
        if (resultCode == Activity.RESULT_OK && requestCode == 4148) {
            //重新执行oncreate逻辑
            recreate();
            return;
        }
        // Listeners are called in the order they were added. Adding or removing one from inside
        // onResult takes effect from the next result, since the loop runs over a copy.
        for (ActivityResultListener listener : new ArrayList<ActivityResultListener>(resultListeners)) {
            listener.onResult(requestCode, resultCode, data);
        }
    }

    /**
     * Call order follows the order in which listeners were added. A listener added twice is called
     * twice, and remove drops only its first entry.
     */
    final ArrayList<ActivityResultListener> resultListeners = new ArrayList<ActivityResultListener>();

    @Override
    public void addListener(ActivityResultListener listener) {
        resultListeners.add(listener);
    }

    @Override
    public void removeListener(ActivityResultListener listener) {
        resultListeners.remove(listener);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    @Override
    public Object getSystemService(String name) {
        // Every LayoutInflater this activity hands out, including those from getLayoutInflater and
        // LayoutInflater.from, is replaced by a new themed wrapper.
        Object obj = super.getSystemService(name);
        if (obj instanceof LayoutInflater) {
            LayoutInflater inflater = (LayoutInflater) obj;
            obj = new ThemedLayoutInflater(inflater,this);
        }
        return obj;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        //统一使用Application的SharedPreferences
        return getApplication().getSharedPreferences(name, mode);
    }
}
