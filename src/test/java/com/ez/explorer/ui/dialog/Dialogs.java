package com.ez.explorer.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Finds the views of the dialog on screen, for the dialog tests. */
public final class Dialogs {
    private Dialogs() {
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

    private static <T extends View> T first(View v, Class<T> type) {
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

    private static View find(View v, String text) {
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
