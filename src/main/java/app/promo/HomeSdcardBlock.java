/*
 * Holds one storage card's state (path, title, byte counts and the enabled, supported and shown
 * flags) and pushes it into the views once bound. Setters store values so they survive until
 * onViewBound, which finds the views, themes them and renders the stored title, sizes and
 * progress. The update methods write to the views directly only when they already exist. The home
 * path's progress bar uses the insufficient-space color while the red dot is shown, and paths that
 * are not local, or are OTG, get a different background.
 */
package app.promo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.HomeSdcardProgressView;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.util.FileSizeFormatter;

public class HomeSdcardBlock extends ExplorerPanel {

    private View.OnClickListener clickListener;
    private String path;
    private String title;
    private TextView titleView;
    private HomeSdcardProgressView progressView;
    private TextView availableView;
    private TextView totalView;
    private TextView sizeDividerView;
    private long availableBytes;
    private long totalBytes;
    private boolean enabled = true;
    private boolean supported = true;
    private boolean shownInList = true;

    public HomeSdcardBlock(FileExplorerActivity context) {
        super(context);
    }

    /**
     * Only stores the title; unlike updateTitle it never touches the view, so use it before
     * binding.
     */
    public void setTitle(String title) {
        this.title = title;
    }


    public void updateTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void updateSizes(long available, long total) {
        this.availableBytes = available;
        this.totalBytes = total;

        if (availableView != null && totalView != null) {
            // A USB storage with no known total shows blank sizes and hides the divider instead of
            // showing 0.
            if (PathUtils.isUsbPath(path) && total <= 0) {
                availableView.setText("");
                totalView.setText("");
                sizeDividerView.setVisibility(View.INVISIBLE);
                return;
            }

            sizeDividerView.setVisibility(View.VISIBLE);
            // A negative value on either side falls back to "0" text.
            if (0 <= available && 0 <= total) {
                if (total > Integer.MAX_VALUE) {
                    availableView.setText(FileSizeFormatter.formatSize(available));
                    totalView.setText(FileSizeFormatter.formatSize(total));
                } else {
                    availableView.setText(FileSizeFormatter.formatSize(available));
                    totalView.setText(FileSizeFormatter.formatSize(total));
                }
            } else {
                availableView.setText("0");
                totalView.setText("0");
            }
        }
    }

    /**
     * Updates only the progress bar; the size text needs updateSizes.
     */
    public void updateProgress(long available, long total) {
        this.availableBytes = available;
        this.totalBytes = total;

        if (progressView != null) {
            progressView.setProgress(available, total);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    protected void onViewBound(View view) {
        titleView = contentView.findViewById(R.id.name);
        titleView.setTextColor(ThemeManager.getInstance().getColor2(R.color.window_txt_color_bcc));
        progressView = contentView.findViewById(R.id.home_sdcard_progress);
        int color_progress = R.color.window_line_color_o2;
        String homePath = AppConstants.getHomePath();
        // path must be set before binding, since it is dereferenced here.
        if (path.equals(homePath)) {
            if (RedDotHelper.isRedDotShown()) {
                color_progress = R.color.c_es_actionbar_insufficient_space_bg;
            }

            progressView.setProgressColor(FileExplorerApplication.getInstance().getThemeManager().getColor2
                    (color_progress));
        } else {
            progressView.setProgressColor(FileExplorerApplication.getInstance().getThemeManager().getColor2(R.color.window_line_color_o2));
        }

        if (PathUtils.isLocalPath(path) && !PathUtils.isOtgPath(path)) {
            contentView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.home_sdcard_bg_selector));
        } else {
            contentView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.bg_otg));
        }

        contentView.setFocusable(true);
        availableView = contentView.findViewById(R.id.available);
        availableView.setTextColor(ThemeManager.getInstance().getColor2(R.color.window_txt_color_b99));
        totalView = contentView.findViewById(R.id.total);
        totalView.setTextColor(ThemeManager.getInstance().getColor2(R.color.window_txt_color_b99));
        sizeDividerView = contentView.findViewById(R.id.size_divider);
        sizeDividerView.setTextColor(ThemeManager.getInstance().getColor2(R.color.window_txt_color_b99));
        titleView.setText(this.title);
        Drawable drawable = owner.getResources().getDrawable(R.drawable.ic_arrow_more_new);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // Uses the values stored before binding, so sizes loaded earlier show at once.
        long available = this.availableBytes;
        long total = this.totalBytes;
        if (0 <= available && 0 <= total) {
            if (total > Integer.MAX_VALUE) {
                availableView.setText(FileSizeFormatter.formatSize(available));
                totalView.setText(FileSizeFormatter.formatSize(this.totalBytes));
            } else {
                availableView.setText(FileSizeFormatter.formatSize(available));
                totalView.setText(FileSizeFormatter.formatSize(this.totalBytes));
            }
        } else {
            availableView.setText("0");
            totalView.setText("0");
        }

        // Negative values show an empty bar of 0 out of 100.
        if (0 <= available && 0 <= total) {
            progressView.setProgress(available, total);
        } else {
            progressView.setProgress(0, 100);
        }

        // The listener stored by setOnClickListener is attached here, so it must be set before
        // binding.
        contentView.setOnClickListener(clickListener);
        contentView.setEnabled(enabled);
    }

    public void setProgressColor(int color) {
        if (progressView != null) {
            progressView.setProgressColor(color);
        }
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    /**
     * Only read by rebuildLists for unsupported blocks, where false removes the card from the
     * second group.
     */
    public void setShownInList(boolean shownInList) {
        this.shownInList = shownInList;
    }

    public boolean isShownInList() {
        return shownInList;
    }

    /**
     * Stored for the next bind and applied at once if the view already exists.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (contentView != null) {
            contentView.setEnabled(enabled);
        }
    }
}
