/*
 * Shows short toasts through ToastUtils, from a string resource or from text.
 */
package com.ez.explorer.pop.utils;

import android.content.Context;
import android.widget.Toast;

import com.ez.explorer.ui.view.ToastUtils;

/** Short notices to the user, from any thread. */
public class MessageUtils {
    /**
     * The resource id is resolved with the given context.
     */
    public static void show(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public static void showMessage(Context context, String message) {
        ToastUtils.show(context, message, Toast.LENGTH_SHORT);
    }
}
