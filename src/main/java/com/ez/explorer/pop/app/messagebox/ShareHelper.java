/*
 * Shares a text followed by a store link, either as plain text or with a screenshot of a view. The
 * image path captures the view into a new bitmap and writes it as a timestamped PNG. It then sends
 * an ACTION_SEND intent with a content uri, aimed first at one preferred package if installed.
 * Otherwise it aims at whichever of the four mapped packages are present: with none a plain
 * chooser opens, with one that package is used, and with several a grid dialog asks the user. The
 * text-only path uses ShareAppUtils and picks among the apps it queries.
 */
package com.ez.explorer.pop.app.messagebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.ui.dialog.BaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareHelper {

    /**
     * Tagged on each grid cell, but the label is looked up again on every getView.
     */
    private class ShareItemHolder {
        TextView label;
    }

    /**
     * Keyed by package name. Every package that shareWithAvailableApp can add needs an entry in
     * both maps, because getView unboxes the looked-up Integer.
     */
    public static final Map<String, Integer> shareIconResIds = new HashMap<>();
    public static final Map<String, Integer> shareLabelResIds = new HashMap<>();

    static {
        shareIconResIds.put("com.iaaa.android.apps.plus", R.drawable.share_dialog_google_plus);
        shareIconResIds.put("com.twitter.android", R.drawable.share_dialog_twitter);
        shareIconResIds.put("com.tencent.mm", R.drawable.share_dialog_wechat);
        shareIconResIds.put("com.instagram.android", R.drawable.share_dialog_instagram);
        shareLabelResIds.put("com.iaaa.android.apps.plus", R.string.google_plus);
        shareLabelResIds.put("com.twitter.android", R.string.twitter);
        shareLabelResIds.put("com.tencent.mm", R.string.wechat);
        shareLabelResIds.put("com.instagram.android", R.string.instagram);
    }
    /**
     * The application context, used for resources and the chooser title, so no activity is kept in
     * a field.
     */
    private Context context = FileExplorerApplication.getInstance().getApplicationContext();

    /**
     * take screenshot
     */
    private Bitmap captureView(View v) {
        // Turning the cache off and on again discards any stale cache, so buildDrawingCache
        // renders the current content.
        v.setDrawingCacheEnabled(false);
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        if (bitmap == null) {
            return null;
        }
        // The cache is copied 1:1 into a new ARGB_8888 bitmap, so the result does not depend on
        // the view's cache being rebuilt or released later.
        int[] size = {bitmap.getWidth(), bitmap.getHeight()};
        Rect iRect = new Rect(0, 0, size[0], size[1]);
        Bitmap saveBmp = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(saveBmp);
        canvasTemp.drawBitmap(bitmap, iRect, iRect, null);
        return saveBmp;
    }

    /**
     * save bitmap to file
     */
    private void saveBitmap(Bitmap bitmap, String path) {
        // Every early return here is silent, which is why share checks afterward that the file
        // exists.
        if (bitmap == null) {
            return;
        }
        if (!BitmapFileUtils.isStorageReady()) {
            return;
        }
        File file = new File(path);
        if (file.getParent() == null || file.getParentFile() == null) {
            return;
        }
        // mkdir creates only one level. A parent that exists as a regular file is deleted and
        // replaced by a directory.
        if (file.getParentFile().exists()) {
            if (!file.getParentFile().isDirectory()) {
                file.getParentFile().delete();
                file.getParentFile().mkdir();
            }
        } else {
            file.getParentFile().mkdir();
        }
        // An existing regular file at the path is removed before writing; a directory of that name
        // is left as it is.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
        }
        // PNG is lossless, so the quality of 100 has no effect on the output.
        BitmapFileUtils.compressToFile(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Shares the text followed by the store link, optionally together with a screenshot of the view.
     */
    public void share(final Activity activity, String str, boolean withImg, View view) {
        // The link is appended directly after the text, with no separator.
        str = str + "https://play.google.com/store/apps/details?id=com.ez.explorer.pop";
        if (withImg) {
            // take screen shot and save it into disk
            StringBuilder fileName = new StringBuilder();
            // The millisecond timestamp gives each share its own file name, so an earlier image is
            // not overwritten.
            fileName.append(MessageBoxConstants.baseDirectory).append("messagebox_share_").append(System.currentTimeMillis()).append(".png");
            Bitmap bitmap = captureView(view);
            if (bitmap == null) {
                return;
            }
            // The finally block recycles the captured copy whether the save works or fails; by
            // then its pixels are either on disk or not needed.
            try {
                saveBitmap(bitmap, fileName.toString());
            } catch (Exception e) {
                return;
            } finally {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            // The only sign that the save worked is a regular file at the path.
            if (!new File(fileName.toString()).isFile()) {
                return;
            }
            Intent intent = buildShareIntent(fileName.toString(), str);
            shareWithAvailableApp(intent, activity);

        } else {
            List<ResolveInfo> resolveInfos = ShareAppUtils.queryShareApps(activity);
            if (resolveInfos == null || resolveInfos.isEmpty()) {
                return;
            }

            // Only the first queried app is checked. If it is that package, the text goes straight
            // to it and no dialog is shown.
            ResolveInfo facebookResolveInfo = resolveInfos.get(0);
            if (facebookResolveInfo != null && facebookResolveInfo.activityInfo != null) {
                if ("com.facebook.katana".equals(facebookResolveInfo.activityInfo.packageName)) {
                    ShareAppUtils.shareToApp(activity, str, facebookResolveInfo);
                    return;
                }
            }

            // With one app the text is sent directly, and with several a dialog lets the user
            // choose.
            if (resolveInfos.size() == 1) {

                ShareAppUtils.shareToApp(activity, str, resolveInfos.get(0));
            } else if (resolveInfos.size() > 1) {

                ShareAppUtils.showShareDialog(activity, str, null, resolveInfos);
            }
        }
    }

    private Intent buildShareIntent(String fileName, String content) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The read-permission flag lets the receiving app open the content uri from FileUriUtils.
        share.setType("image/*");
        File media = new File(fileName);
        Uri uri = com.ez.explorer.util.FileUriUtils.getUriForFile(FileExplorerApplication.getInstance(), media);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, content);
        return share;
    }

    /**
     * check currently available app and start share
     */
    private void shareWithAvailableApp(final Intent intent, final Activity activity) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, so
            // the catch block is the "not installed" branch.
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent.setPackage("com.facebook.katana");
            startChooser(intent, activity);
        } catch (PackageManager.NameNotFoundException e) {
            // The checks run in a fixed order, and that order sets the order of the cells in the
            // dialog grid.
            final List<String> packageNames = new ArrayList<String>();
            try {
                activity.getPackageManager().getPackageInfo("com.iaaa.android.apps.plus", 0);
                packageNames.add("com.iaaa.android.apps.plus");
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            try {
                activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
                packageNames.add("com.twitter.android");
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            try {
                activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                packageNames.add("com.tencent.mm");
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            try {
                activity.getPackageManager().getPackageInfo("com.instagram.android", 0);
                packageNames.add("com.instagram.android");
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            // With none of the mapped apps installed, the chooser opens with no target package.
            if (packageNames.size() == 0) {
                startChooser(intent, activity);
            } else if (packageNames.size() == 1) {
                intent.setPackage(packageNames.get(0));
                startChooser(intent, activity);
            } else {
                // Several apps were found: the dialog shows them in a single row, one column per
                // app.
                final BaseDialog dialog = new BaseDialog(activity);
                View contentView = LayoutInflater.from(activity).inflate(R.layout.message_box_social_share_dialog, null);
                GridView grid = (GridView) contentView.findViewById(R.id.social_share_app_gridview);

                BaseAdapter baseAdapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return packageNames.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        ShareItemHolder holder = null;
                        if (convertView == null) {
                            convertView = LayoutInflater.from(activity).inflate(R.layout.message_box_social_share_app_item, null);
                            holder = new ShareItemHolder();
                            convertView.setTag(holder);
                        } else {
                            holder = (ShareItemHolder) convertView.getTag();
                        }

                        holder.label = (TextView) convertView.findViewById(R.id.social_share_app);
                        // The icon and label are looked up by the package at this position, from
                        // the maps filled in the static block.
                        Drawable drawable = context.getResources().getDrawable(shareIconResIds.get(packageNames.get(position)));
                        holder.label.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        holder.label.setText(shareLabelResIds.get(packageNames.get(position)));
                        holder.label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The one intent is shared by all cells, so a click sets its
                                // package, opens the chooser and closes the dialog.
                                intent.setPackage(packageNames.get(position));
                                startChooser(intent, activity);
                                dialog.dismiss();
                            }
                        });
                        return convertView;
                    }
                };

                grid.setAdapter(baseAdapter);
                grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
                grid.setNumColumns(packageNames.size());

                dialog.setContentView(contentView);
                dialog.show();
            }
        }
    }

    private void startChooser(Intent intent, Activity activity) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser title comes from a string resource, read through the application context.
        activity.startActivity(Intent.createChooser(intent, context.getString(R.string.net_speed_map_share_text)));
    }
}
