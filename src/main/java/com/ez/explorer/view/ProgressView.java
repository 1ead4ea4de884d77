/*
 * Shows the progress of a file task. Updates come into the listener, which stores each value in a
 * field of this view and then posts a message code to the handler. The handler then copies those
 * fields into the progress bar and text views on its looper's thread. A primary counter pair and a
 * second counter pair share one bar and one total label. The finished flag, set by a title or by
 * code 9, stops later progress messages from replacing the message text.
 */
package com.ez.explorer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.fs.util.FileSizeFormatter;

import app.promo.FileTask;
import app.promo.BackupTaskStatus;

import java.math.BigDecimal;

public class ProgressView extends BaseView {
    boolean useHumanSize = true;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this view.
     * Each case reads the fields when the message is handled, not when it was posted, so the
     * newest stored value is the one shown.
     */
    public final Handler handler = new Handler() {
        // Set with each new total (100 above the int range, else 1); progress uses the same scale
        // as the max it follows.
        private int divisor = 1;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Shows the total as a formatted size when useHumanSize is set, or as raw
                    // digits otherwise.
                    String total = useHumanSize ? FileSizeFormatter.format(totalBytes) : String.valueOf(totalBytes);
                    if (footPercent != null)
                        footPercent.setVisibility(View.VISIBLE);

                    if (totalView != null)
                        totalView.setText(total);

                    progressBar.setIndeterminate(false);

                    // Example: a total of 5,000,000,000 is above 2,147,483,647, so the divisor
                    // becomes 100 and the bar's max becomes 50,000,000.
                    divisor = totalBytes > Integer.MAX_VALUE ? 100 : 1;
                    progressBar.setMax((int) (totalBytes / divisor));
                    break;

                case 10:
                    progressBar.setIndeterminate(true);

                    setTextIfNotNull(totalView, null);
                    setTextIfNotNull(completedView, null);
                    setTextIfNotNull(percentView, null);
                    setTextIfNotNull(messageView, null);
                    setTextIfNotNull(speedView, null);
                    break;

                case 4:

                    // Uses the divisor of the most recent total, so the total should be set before
                    // progress for the bar position to match its max.
                    progressBar.setProgress((int) (doneBytes / divisor));
                    if (completedView != null)
                        completedView
                                .setText(useHumanSize ? FileSizeFormatter.format(doneBytes) : String.valueOf(doneBytes));
                    // percent returns a double, and the int cast drops its decimals. Example: 250
                    // of 1000 gives 25.0, shown as "25%".
                    percentView.setText(String.valueOf((int) percent(doneBytes, totalBytes)) + "%");
                    break;

                case 5:
                    // After finished is set, status updates are ignored, so a title or final
                    // message stays on screen.
                    if (!finished)
                        messageView.setText(message);
                    break;

                case 6:
                    // Only switches the bar to indeterminate and leaves the texts as they are,
                    // unlike code 10, which also clears them.
                    progressBar.setIndeterminate(true);
                    break;

                case 7:
                    String secondTotal = useHumanSize ? FileSizeFormatter.format(secondTotalBytes) : String.valueOf(secondTotalBytes);
                    if (footPercent != null)
                        footPercent.setVisibility(View.VISIBLE);

                    if (totalView != null)
                        totalView.setText(secondTotal);

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminate(false);
                    // The second total takes over the same bar, divisor and total label as the
                    // primary total.
                    divisor = secondTotalBytes > Integer.MAX_VALUE ? 100 : 1;
                    progressBar.setMax((int) (secondTotalBytes / divisor));
                    break;

                case 8:

                    progressBar.setProgress((int) (secondDoneBytes / divisor));
                    if (completedView != null)
                        completedView
                                .setText(useHumanSize ? FileSizeFormatter.format(secondDoneBytes) : String.valueOf(secondDoneBytes));
                    String percent = String.valueOf((int) percent(secondDoneBytes, secondTotalBytes)) + "%";
                    percentView.setText(percent);
                    break;

                case 9:
                    // Marking finished here makes later code 5 messages do nothing, while this
                    // final message is always shown.
                    finished = true;
                    messageView.setText(message);

                    break;

                case 3:

                    if (footSpeed != null)
                        footSpeed.setVisibility(View.VISIBLE);

                    if (speedView != null) {
                        // Example: a speed of 1024 with useHumanSize off is shown as "1024/s".
                        String speedStr = new StringBuilder().append(useHumanSize ? FileSizeFormatter.format(speed) : String.valueOf(speed))
                                .append("/s").toString();
                        speedView.setText(speedStr);
                    }
                    break;
            }
        }

        private void setTextIfNotNull(TextView tv, String text) {
            if (tv != null)
                tv.setText(text);
        }
    };


    /**
     * Picks the text and counters to show from the stage. Stages 4 and 1 only set a message, and
     * stage 3 sets a fixed message plus byte counters. Every other stage uses either the byte or
     * extra counters, or the plain total and done counts, and then speed and status text.
     */
    public final BackupTaskStatus progressListener = new BackupTaskStatus() {

        @Override
        public void onProgress(FileTask task, BackupTaskStatus.ProgressInfo p) {

            if (p.stage == 4) {
                setMessage(context.getString(R.string.progress_connecting));
            } else if (p.stage == 1) {
                setMessage(context.getString(R.string.cal_file_count_and_size));
            } else if (p.stage == 3) {
                setMessage("Deleting the source ...");
                if (p.totalBytes > 0)
                    setTotal(p.totalBytes);

                if (p.doneBytes >= 0)
                    setProgress(p.doneBytes);

            } else {
                // With extra data, the byte total wins when positive. The extra counters are used
                // only when there is no byte total, and the view goes indeterminate when neither
                // is available.
                if (p.hasExtra) {
                    if (p.totalBytes > 0) {
                        setTotal(p.totalBytes);
                        if (p.doneBytes >= 0)
                            setProgress(p.doneBytes);
                    } else {
                        if (p.extraTotal > 0) {
                            if (p.extraTotal > 0)
                                setSecondTotal(p.extraTotal);
                            // Extra progress needs to be strictly positive, so zero is not shown,
                            // while the byte and plain counters accept zero.
                            if (p.extraDone > 0)
                                setSecondProgress(p.extraDone);
                        } else
                            showIndeterminate();
                    }

                } else {
                    // Without extra data, the plain total and done counts drive the primary bar.
                    if (p.total > 0) {
                        setTotal(p.total);
                        if (p.done >= 0) {
                            setProgress(p.done);
                        }
                    } else {
                        showIndeterminate();
                    }
                }

                // The speed is narrowed to int before it is stored.
                if (p.speed > 0)
                    setSpeed((int) p.speed);

                // Checks finished here as well as in the handler, so a finished view does not even
                // format the path.
                if (!finished && !StringUtils.isEmpty(p.message))
                    setMessage(formatStatusText(p));

            }

        }
    };

    public TextView messageView;
    private ProgressBar progressBar;
    public TextView percentView;
    public TextView completedView;
    public TextView totalView;
    public TextView speedView;

    private long totalBytes = 0;
    private long secondTotalBytes;

    private long doneBytes = 0;
    private long secondDoneBytes;

    private int speed;
    private View footPercent;
    private View footSpeed;
    private boolean finished;
    private String message;

    /**
     * A non-null title is shown as multi-line text and sets finished, so progress messages from
     * the listener never replace it.
     */
    public ProgressView(Context context, ViewGroup parent, String title) {
        super(context, parent, parent == null);

        messageView = (TextView) findView(R.id.message);
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        percentView = (TextView) findView(R.id.precent);
        completedView = (TextView) findView(R.id.completed);
        totalView = (TextView) findView(R.id.total);
        speedView = (TextView) findView(R.id.speed);
        footPercent = findView(R.id.foot_percent);
        footSpeed = findView(R.id.foot_speed);
        if (title != null) {
            finished = true;
            messageView.setText(title);
            messageView.setSingleLine(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.progress;
    }

    public void showIndeterminate() {
        handler.sendEmptyMessage(6);
    }

    public void setMessage(String message) {
        this.message = message;
        handler.sendEmptyMessage(5);
    }

    public void setTotal(long total) {
        this.totalBytes = total;
        handler.sendEmptyMessage(1);
    }

    public void setProgress(long completed) {
        this.doneBytes = completed;
        handler.sendEmptyMessage(4);
    }

    public void setSecondTotal(long total) {
        this.secondTotalBytes = total;
        handler.sendEmptyMessage(7);
    }

    public void setSecondProgress(long completed) {
        this.secondDoneBytes = completed;
        handler.sendEmptyMessage(8);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        handler.sendEmptyMessage(3);
    }

    /**
     * Returns the path-formatted message, or null when the message is empty.
     */
    protected String formatStatusText(BackupTaskStatus.ProgressInfo p) {
        if (!StringUtils.isEmpty(p.message))
            return PathUtils.formatPath(p.message);
        else
            return null;
    }

    // Percentage of part in total, rounded half-up to two decimals; 1 when total is zero
    private double percent(long part, long total) {
        if (total == 0) {
            return 1;
        }
        // Divides in float before scaling. Example: part 1 of total 3 gives 33.333..., which
        // becomes 33.33 after half-up rounding to two decimals.
        BigDecimal allDecimal = new BigDecimal(part / (float) total * 100f);
        allDecimal = allDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return allDecimal.doubleValue();
    }


}
