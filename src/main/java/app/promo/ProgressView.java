/*
 * Shows a task's progress as a message line, a progress bar, and completed, total and percent
 * texts. The setX methods store a value and post a numbered message to the handler, which applies
 * it to the views on the thread that built the view. The updateX and showMessage methods write to
 * the views directly, so they must run on the UI thread. listener2 turns task progress callbacks
 * into those setters, choosing between primary, delete and extra counters by phase. A locked
 * message keeps path messages from replacing the headline until reset clears the lock.
 */
package app.promo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.view.BaseView;
import com.ez.fs.util.FileSizeFormatter;

import java.math.BigDecimal;

/**
 * Progress view
 * <table style="width:80%">
 * <tr>
 *     <td>message</td>
 * </tr>
 * <tr>
 *     <td>progressbar</td>
 * </tr>
 * <tr>
 *     <td>completed size</td>
 *     <td>total size / %</td>
 * </tr>
 * </table>
 *
 * <p>
 * Usage:<br>
 * <pre>
 * <code>
 * setMessage(msg);
 * showMessage(msg);
 * setTotal(size);
 * setDone(size);
 * updateDone(size);
 * updateTotal(size);
 * setExtraTotal(size);
 * setExtraDone(completed);
 * setStage(step);
 * startIndeterminate();
 * </code>
 * </pre>
 * </p>
 */
public class ProgressView extends BaseView {
    /**
     * Holds the last stage passed to setStage; applying it has no visible effect because
     * onStageChanged is empty.
     */
    private int stage;

    /**
     * While true, message code 5 and listener2's path updates leave messageView unchanged. It is
     * set by the three-argument constructor or by message code 9, and cleared only by reset.
     */
    private boolean messageLocked;
    private String message;
    private long totalCount = 0L;
    private long doneCount = 0L;

    private long extraTotal;
    private long extraDone;
    /**
     * 2^31 => 2GB
     */
    private int scale = 1;
    /**
     * When false, sizes are shown as raw counts instead of formatted byte sizes.
     */
    boolean formatBytes = true;

    // shown instead of the percentage when set
    private String percentText = null;

    private ProgressBar progressBar;
    public TextView messageView;
    public TextView percentView;
    public TextView completedView;
    public TextView totalView;

    /**
     * Update progress view without hold any data about the progress.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes are: 1 total, 3 stage, 4 done, 5 message, 6 indeterminate, 7 extra
            // total, 8 extra done, 9 lock and show message, 10 reset. Each case reads the field
            // when the message is handled, so several setTotal calls queued before handling all
            // show the latest value. Codes not listed do nothing.
            switch (msg.what) {
                case 1:
                    updateTotalView();
                    break;
                case 3:
                    onStageChanged();
                    break;
                case 5:
                    if (!messageLocked) {
                        messageView.setText(message);
                    }
                    break;
                case 4:
                    updateDoneView();
                    break;
                case 6:
                    progressBar.setIndeterminate(true);
                    break;
                case 7:
                    updateExtraTotalView();
                    break;
                case 8:
                    updateExtraDoneView();
                    break;
                case 9:
                        /*
                         * Lock message. Ignore it if tip message already showed.
                         */
                    messageLocked = true;
                    messageView.setText(message);
                    break;
                case 10:
                    reset();
                    break;
            }
        }
    };

    /**
     * Request indeterminate progress mode. Usually call this method when not sure about the total
     *
     */
    public void requestIndeterminate() {
        // The change is posted through the handler, so it can be called off the UI thread and
        // takes effect in order with the other posted updates.
        this.handler.sendEmptyMessage(6);
    }

    /**
     * Stores the text and posts code 5. If the message is locked by the time code 5 is handled,
     * the view keeps its current text.
     */
    public void setMessage(String text) {
        this.message = text;
        this.handler.sendEmptyMessage(5);
    }

    /**
     * This and the set methods below assign the field before posting, so the handler never sees a
     * code before its value.
     */
    public void setTotal(long total) {
        this.totalCount = total;
        this.handler.sendEmptyMessage(1);
    }

    public void setDone(long done) {
        this.doneCount = done;
        this.handler.sendEmptyMessage(4);
    }

    public void setExtraTotal(long total) {
        this.extraTotal = total;
        this.handler.sendEmptyMessage(7);
    }

    public void setExtraDone(long done) {
        this.extraDone = done;
        this.handler.sendEmptyMessage(8);
    }

    public void setStage(int stage) {
        this.stage = stage;
        this.handler.sendEmptyMessage(3);
    }

    /**
     * Writes straight to messageView and ignores messageLocked, unlike setMessage; call it on the
     * UI thread.
     */
    public void showMessage(String text) {
        this.message = text;
        messageView.setText(this.message);
    }

    /**
     * Same effect as setTotal but applied immediately, for callers already on the UI thread.
     */
    public void updateTotal(long total) {
        this.totalCount = total;
        updateTotalView();
    }

    public void updateDone(long done) {
        this.doneCount = done;
        // directly update done view
        updateDoneView();
    }

    public void startIndeterminate() {
        progressBar.setIndeterminate(true);
    }

    /**
     * Only stores the text. A non-empty value replaces the computed percentage on the next done
     * update; updateExtraDoneView ignores it.
     */
    public void setPercentText(String text) {
        this.percentText = text;
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the counters, the message and its lock, and the percent override, returns the bar to
     * indeterminate mode, and blanks whichever text views exist. scale is not reset here; the next
     * total update recomputes it.
     */
    public void reset() {
        stage = 0;
        totalCount = 0;
        doneCount = 0;
        message = null;
        messageLocked = false;

        extraTotal = 0;
        extraDone = 0;

        percentText = null;

        progressBar.setIndeterminate(true);
        setTextIfPresent(totalView, null);
        setTextIfPresent(completedView, null);
        setTextIfPresent(percentView, null);
        setTextIfPresent(messageView, null);
    }

    /**
     * Any total update, even one of zero, switches the bar out of indeterminate mode.
     */
    private void updateTotalView() {
        // update text view
        String total = formatBytes ? FileSizeFormatter.formatSize(totalCount) : String.valueOf(totalCount);
        if (totalView != null) {
            totalView.setText(total);
        }
        // update progress bar
        progressBar.setIndeterminate(false);
        // ProgressBar takes int values, so totals above Integer.MAX_VALUE are divided by 100. For
        // example, a total of 3,000,000,000 gives a max of 30,000,000, and a done value of
        // 1,500,000,000 later gives a progress of 15,000,000. The text views still show the
        // unscaled sizes.
        if (this.totalCount > Integer.MAX_VALUE) {
            this.scale = 100;
        } else {
            this.scale = 1;
        }
        progressBar.setMax((int) (this.totalCount / this.scale));

    }

    /**
     * Uses the scale from the last total update, so for large totals the total must be set before
     * done for the bar and its max to share units.
     */
    private void updateDoneView() {
        // update progress bar
        progressBar.setProgress((int) (this.doneCount / this.scale));
        // update text view
        if (completedView != null) {
            String done = formatBytes ? FileSizeFormatter.formatSize(this.doneCount) : String.valueOf(this
                    .doneCount);
            completedView.setText(done);
        }

        // A non-empty percentText takes priority. Otherwise the percentage is truncated to an int:
        // 1 of 3 gives 33.33, which shows as "33%".
        if (StringUtils.isNotEmpty((CharSequence) percentText)) {
            percentView.setText(percentText);
        } else {
            percentView.setText(String.valueOf((int) percentOf(this.doneCount, this.totalCount))
                    + "%");
        }

    }

    /**
     * Mirrors updateTotalView for the extra counters and also makes the bar visible. Extra and
     * primary totals share totalView and scale, so whichever was updated last wins.
     */
    private void updateExtraTotalView() {
        // update text view
        String total = formatBytes ? FileSizeFormatter.formatSize(extraTotal) : String.valueOf(this.extraTotal);
        if (totalView != null) {
            totalView.setText(total);
        }

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        if (this.extraTotal > Integer.MAX_VALUE) {
            this.scale = 100;
        } else {
            this.scale = 1;
        }
        progressBar.setMax((int) (extraTotal / this.scale));

    }

    /**
     * Unlike updateDoneView, this always shows the computed percentage and never percentText.
     */
    private void updateExtraDoneView() {
        // update progress bar
        progressBar.setProgress((int) (this.extraDone / this.scale));

        // update text view
        if (completedView != null) {
            String done = formatBytes ? FileSizeFormatter.formatSize(extraDone) : String.valueOf(this.extraDone);
            completedView.setText(done);
        }

        String percent = String.valueOf((int) percentOf(this.extraDone, this.extraTotal)) + "%";
        percentView.setText(percent);
    }

    private void onStageChanged() {
    }

    /**
     * Create a progress view
     *
     * @param parent   the parent of this view
     */
    public ProgressView(Activity activity, ViewGroup parent, String message) {
        // The third BaseView argument is true exactly when parent is null. A non-null message is
        // shown at once, allowed to wrap, and locked so that progress paths do not overwrite it.
        super(activity, parent, parent == null);

        // locate view components
        messageView = (TextView) findView(R.id.progress_message);
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        percentView = (TextView) findView(R.id.progress_percent);
        completedView = (TextView) findView(R.id.progress_completed);
        totalView = (TextView) findView(R.id.progress_total);
        if (message != null) {
            this.messageLocked = true;
            this.messageView.setText(message);
            this.messageView.setSingleLine(false);
        }
    }

    /**
     * Create a progress view for standalone progress dialog
     *
     * @param parent   the parent of this view
     */
    public ProgressView(Activity activity, ViewGroup parent) {
        this(activity, parent, null);
    }

    /**
     * Returns the file name of the progress path, or null when the path is empty; listener2 shows
     * the result as the message. Subclasses override this to show other text.
     */
    protected String formatSizes(final BackupTaskStatus.ProgressInfo progress) {
        String path;
        if (!StringUtils.isEmpty((CharSequence) progress.path)) {
            path = PathUtils.getFileName(progress.path);
        } else {
            path = null;
        }
        return path;
    }

    /**
     * Caculate % of done/total where both parameters are related to the file size
     */
    private double percentOf(long done, long total) {
        // Returns a percentage rounded half up to two decimals, capped at 100 once done reaches
        // total; for example, 2 of 3 gives 66.67.
        final float base = 100f;

        if (total == 0) {
            return 1;
        } else if (done >= total) {
            return base;
        } else {
            return new BigDecimal((done / (float) total) * base).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }

    /**
     * Lets reset run on layouts that lack some of the text views.
     */
    private void setTextIfPresent(TextView textView, String content) {
        if (textView != null) {
            textView.setText(content);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.progress;
    }


    /**
     * Maps each ProgressInfo onto the posted setters, so it can be called from the task's thread.
     * Phases 4 and 1 only change the message, and phase 3 shows delete progress. Any other phase
     * picks counters as below, then updates the stage and the path message.
     */
    public final BackupTaskStatus listener2 = new BackupTaskStatus() {
        @Override
        public void onProgress(FileTask task, BackupTaskStatus.ProgressInfo progress) {
            if (progress.phase == 4) {
                ProgressView.this.setMessage(ProgressView.this.context.getString(R.string.progress_connecting));
            } else if (progress.phase == 1) {
                ProgressView.this.setMessage(ProgressView.this.context.getString(R.string.cal_file_count_and_size));
            } else if (progress.phase == 3) {
                // Delete progress uses the primary total and done counters. A non-positive
                // deleteTotal keeps the previous total, while a deleteDone of zero is still
                // applied.
                ProgressView.this.setMessage("Deleting the source ...");
                if (progress.deleteTotal > 0) {
                    ProgressView.this.setTotal(progress.deleteTotal);
                }
                if (progress.deleteDone >= 0) {
                    ProgressView.this.setDone(progress.deleteDone);
                }
            } else {
                // With extra data, delete counters take priority over extra counters, and the bar
                // goes indeterminate when neither total is positive. extraDone is applied only
                // once it is above zero.
                if (progress.hasExtra) {
                    if (progress.deleteTotal > 0) {
                        ProgressView.this.setTotal(progress.deleteTotal);
                        if (progress.deleteDone >= 0) {
                            ProgressView.this.setDone(progress.deleteDone);
                        }
                    } else if (progress.extraTotal > 0) {
                        if (progress.extraTotal > 0) {
                            ProgressView.this.setExtraTotal(progress.extraTotal);
                        }
                        if (progress.extraDone > 0) {
                            ProgressView.this.setExtraDone(progress.extraDone);
                        }
                    } else {
                        ProgressView.this.requestIndeterminate();
                    }
                } else {
                    // Without extra data, the primary total must be positive for a determinate
                    // bar; done is applied even when it is zero.
                    if (progress.total > 0) {
                        ProgressView.this.setTotal(progress.total);
                        if (progress.done >= 0) {
                            ProgressView.this.setDone(progress.done);
                        }
                    } else {
                        ProgressView.this.requestIndeterminate();
                    }
                }
                if (progress.stage > 0) {
                    ProgressView.this.setStage(progress.stage);
                }
                // Path messages pass through formatSizes and are sent only while the message is
                // unlocked. The handler checks the lock again when code 5 runs.
                if (!ProgressView.this.messageLocked && !StringUtils.isEmpty((CharSequence) progress.path)) {
                    ProgressView.this.setMessage(ProgressView.this.formatSizes(progress));
                }
            }
        }
    };
}
