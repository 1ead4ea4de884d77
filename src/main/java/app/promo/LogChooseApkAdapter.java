package app.promo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ez.explorer.pop.app.log.LogChooseApkGroupInfo;
import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;
import com.ez.explorer.pop.app.log.LogFileTypeUtils;
import com.ez.explorer.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/** The app list of the APK-source filter: reports the checked count and loads missing app icons until stopped. */
public class LogChooseApkAdapter extends ApkExpandableAdapter {
    public interface OnCheckedCountChangedListener {
        void onCheckedCountChanged(int count);
    }

    private volatile boolean stopped;

    public LogChooseApkAdapter(Context context, List<LogChooseApkGroupInfo> groups, final OnCheckedCountChangedListener listener) {
        super(context, groups, new FileTypeCheckHelper.ItemCheckListener() {
            @Override
            public void onCheckedSizeChanged(int checkedSize) {
                listener.onCheckedCountChanged(checkedSize);
            }
        });
    }

    public List<LogChooseFileTypeItem> getCheckedItems() {
        return checks.getItems(true);
    }

    /** The apps left unticked. */
    public ArrayList<LogChooseFileTypeItem> getItems() {
        return checks.getItems(false);
    }

    public void setAllChecked(boolean checked) {
        checks.setAllChecked(checked);
    }

    public void stopLoading() {
        stopped = true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final LogChooseFileTypeItem item = getChild(groupPosition, childPosition);
        if (item.icon == null && item.packageName != null && !stopped) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    item.icon = LogFileTypeUtils.getAppIcon(context, item.packageName);
                    if (item.icon != null && !stopped) {
                        BackgroundExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
        return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }
}
