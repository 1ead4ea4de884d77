/*
 * Keeps at most one overlay view. show removes any current one, inflates a new card for the file,
 * adds it as an application overlay at the top centre, and removes it after 5 seconds unless
 * another card has replaced it. disable removes the current card and makes show do nothing until
 * enable is called. A tap on the card opens the app's launch activity with a bundle asking for the
 * file log, then closes the card.
 */
package com.ez.explorer.ui.floatingwindows;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.fs.util.FileSizeFormatter;

import app.promo.FileItem;
import app.promo.IconLoader;
import app.promo.ImageLoader2;

/** The floating window over other apps that shows a new file (type icon or thumbnail, name, size); a tap opens the new-file log. */
public class FloatingWindowManager {
    public static final String INPUT_FLOAT = "float";
    private static final FloatingWindowManager instance = new FloatingWindowManager();
    private boolean enabled = true;
    /**
     * The card now attached to the window manager, or null; hide and the delayed removal both
     * check it.
     */
    private View view;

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
        view = LayoutInflater.from(context).inflate(R.layout.floating_new_file, null);
        ImageView icon = (ImageView) view.findViewById(R.id.floating_new_file_icon);
        icon.setImageDrawable(IconLoader.getIcon(String.valueOf(AudioUtils.getFileType(item.getName()))));
        // When getFileType() returns 1, a thumbnail loaded from the path replaces the type icon in
        // the same view.
        if (item.getFileType() == 1) {
            ImageLoader2.displayImage(item.getPath(), icon, null);
        }
        ((TextView) view.findViewById(R.id.floating_new_file_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.floating_new_file_size)).setText(FileSizeFormatter.formatSize(item.getSize()));
        if (!nobg) {
            view.setBackgroundColor(0xEE303030);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "show_file_log");
                bundle.putString("input", INPUT_FLOAT);
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // The context is the application context, so NEW_TASK is required to start an
                // activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("key_extra_bundle", bundle);
                context.startActivity(intent);
                hide();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Adding an overlay window can throw, for example when the app may not draw over other
        // apps. The card is then dropped and no removal is scheduled.
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, lp);
        } catch (RuntimeException e) {
            view = null;
            return;
        }
        final View shown = view;
        StringUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Compared by identity so that a timer from an earlier card does not remove a
                // newer one shown since.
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
