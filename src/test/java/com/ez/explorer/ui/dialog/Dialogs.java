package com.ez.explorer.ui.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/** Finds the views of the dialog on screen and waits for tasks, for the fileops tests. */
public final class Dialogs {
    private Dialogs() {
    }

    public static File write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** Runs the main looper until the condition holds (tasks work on their own thread); fails the test when it never does. */
    public static void await(Callable<Boolean> done) throws Exception {
        await("the awaited condition", done);
    }

    /** As {@link #await(Callable)}, failing with what was awaited. */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        boolean held = done.call();
        for (int i = 0; i < 500 && !held; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            held = done.call();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!held) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** The explorer's file toolbar (New, Paste, ... or Copy, Cut, Delete, Rename, More). */
    public static ViewGroup toolbar(FileExplorerActivity activity) {
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) screen.getChildAt(screen.getChildCount() - 1);
    }

    /** Selects the given rows of the explorer's list (a long press, then taps) and picks the item of its More menu. */
    public static void selectionMore(FileExplorerActivity activity, String item, int... rows) {
        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(rows[0]).performLongClick();
        for (int i = 1; i < rows.length; i++) list.getChildAt(rows[i]).performClick();
        toolbar(activity).getChildAt(4).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        find(windows.get(windows.size() - 1), item).performClick();
    }

    public static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** The shown view with this text, or null. */
    public static View withText(Dialog dialog, CharSequence text) {
        return find(dialog.getWindow().getDecorView(), text.toString());
    }

    public static void click(Dialog dialog, CharSequence text) {
        View v = withText(dialog, text);
        if (v == null) {
            throw new AssertionError("no button " + text);
        }
        v.performClick();
    }

    /** The first shown view of this class in the dialog, or null. */
    public static <T extends View> T first(Dialog dialog, Class<T> type) {
        return first(dialog.getWindow().getDecorView(), type);
    }

    public static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
