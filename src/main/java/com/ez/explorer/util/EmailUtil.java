/*
 * Opens the user's mail app addressed to one recipient, optionally with subject and body, and
 * shows a toast when no app can be started. The feedback entry point fills the body with a device
 * summary built from build properties, app version and system screen size, then passes it through
 * the same send path.
 */
package com.ez.explorer.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.AppInfo;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.view.ToastUtils;

public class EmailUtil
{
    public static void sendEmail(Context context, String email, String subject, CharSequence content)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        // A mailto URI with ACTION_SENDTO limits the choice to email apps rather than any app that
        // accepts shared text.
        Uri uri = Uri.fromParts("mailto", email, null);
        intent.setData(uri);
        if (subject != null)
        {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (content != null)
        {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        // Any exception from either launch path, such as no activity handling mailto, ends in the
        // toast below instead of propagating to the caller.
        try
        {
            if(context instanceof FileExplorerActivity)
            {
                FileExplorerActivity activity = (FileExplorerActivity)context;
                activity.startIntent(intent);
            }
            else
            {
                context.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            ToastUtils.showToast(
                context,
                context.getString(R.string.can_not_startup_email_app),
                Toast.LENGTH_LONG);
        }
    }
    
    public static void sendFeedbackEmail(Context context)
    {
        String email = "contact@mail.example";
        sendEmail(context, email, null, getDeviceInfo());
    }
    
    private static CharSequence getDeviceInfo()
    {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        StringBuilder sb = new StringBuilder();
        // Leading blank lines leave room for the user to type their message above the device
        // details.
        sb.append("\n\n\n\n");
        sb.append("MODEL = ").append(android.os.Build.MODEL).append("_").append(android.os.Build.BRAND).append("\n");
        sb.append("OS = ").append(android.os.Build.VERSION.RELEASE).append("\n");
        sb.append("VERSION = ").append(AppInfo.getVersionName()).append("_").append(AppInfo.getVersionCode()).append( "\n");
        sb.append("SCREEN  = ").append(displayMetrics.widthPixels).append("X").append(displayMetrics.heightPixels);
        return sb.toString();
        
    }
}
