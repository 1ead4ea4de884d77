package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.view.BaseView;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;

import java.util.List;

import app.promo.FileScanTask;

/**
 * Properties of several entries of one folder: their count, the folder, and the totals of a scan
 * over all of them, which starts when the dialog shows and stops when it closes.
 */
public class PropertyPanel extends BaseView {
    public final String path;
    public final FileScanTask task;
    public BaseDialog dialog;

    public PropertyPanel(Activity activity, List<FileEntry4> files, String path) {
        super(activity);
        this.path = path;
        task = new FileScanTask(files, FileSystem.getInstance());
        task.setScanFlags(FileScanTask.MODE_FLAT | FileScanTask.FLAG_SIZES);
        PropertyPage.setText(rootView, R.id.property_name, activity.getString(R.string.property_items_value, files.size()));
        PropertyPage.setText(rootView, R.id.property_path, path);
        rootView.findViewById(R.id.property_modified_row).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.property_page;
    }

    public View getView() {
        return rootView;
    }

    public void onShown() {
        PropertyPage.watch(task, rootView, new Handler(Looper.getMainLooper()));
        task.start();
    }

    public void onDismissed() {
        task.cancel();
    }
}
