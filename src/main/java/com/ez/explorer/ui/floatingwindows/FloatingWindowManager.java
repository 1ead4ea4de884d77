package com.ez.explorer.ui.floatingwindows;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.StringUtils;

import app.promo.FileItem;

/** The floating window over other apps that names a new file; a tap opens the new-file log. */
public class FloatingWindowManager {
    public static final String INPUT_FLOAT = "float";
    private static final FloatingWindowManager instance = new FloatingWindowManager();
    private boolean enabled = true;
    private TextView view;

    public static FloatingWindowManager getInstance() {
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
        hide();
    }

    public void show(FileItem item, int newFile, boolean nobg) {
        if (!enabled) {
            return;
        }
        final Context context = FileExplorerApplication.getAppContext();
        hide();
        view = new TextView(context);
        view.setText(item.getName());
        if (!nobg) {
            view.setBackgroundColor(0xEE303030);
        }
        view.setTextColor(0xFFFFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "show_file_log");
                bundle.putString("input", INPUT_FLOAT);
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("key_extra_bundle", bundle);
                context.startActivity(intent);
                hide();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, lp);
        } catch (RuntimeException e) {
            view = null;
            return;
        }
        final TextView shown = view;
        StringUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view == shown) {
                    hide();
                }
            }
        }, 5000);
    }

    private void hide() {
        if (view != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
            view = null;
        }
    }
}
