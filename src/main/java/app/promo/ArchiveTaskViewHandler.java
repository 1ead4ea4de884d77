/*
 * Variant of ArchiveTaskHandler that drives a set of views (icon, action label, progress bar,
 * percent, size and date) plus a notification that is created only when work starts. Its context,
 * listener, output path, notification and progress views live in its own fields, which hide the
 * parent's. Only the parent's empty constructor runs, so the parent's notification is never built,
 * but the parent's public totalSize and processedSize are still read. Messages move an int state
 * that updateButton maps to an icon and a label: 4 sets 1, 7 sets 2, 1 with msg.obj sets 3, and 2
 * sets 4. Messages 1 and 2 also finish and release archivePath in ArchiveTaskQueue.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.compress.CompressTask;
import com.ez.explorer.pop.esclasses.ESImageView;
import com.ez.explorer.pop.utils.NewFileTracker;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.notification.TaskNotification;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.Logger;
import com.ez.explorer.view.ArchiveTaskQueue;
import com.ez.fs.util.FileSizeFormatter;

import java.io.File;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;

public class ArchiveTaskViewHandler extends ArchiveTaskHandler {
    private String messageTemplate2;
    private TextView sizeView2;
    private String outputPath;
    private TaskNotification notification;
    /**
     * Held until startNotification copies it into the content text, so setNotificationText must
     * come before message 4 to show.
     */
    private String notificationTitle;
    private long totalBytes = 0L;
    private String speedText = "";
    /**
     * Fixed at Integer.MAX_VALUE from the start, unlike the parent's scale, so setProgressBar can
     * apply it before message 4.
     */
    private int maxProgress2 = Integer.MAX_VALUE;
    private ProgressBar progressBar2 = null;
    private Context context2;
    private CompressTask listener;
    /**
     * Is -1 until the first state-changing message, a value that updateButton's default branch
     * covers; it can be read through getState.
     */
    private int state = -1;
    /**
     * Chooses the compress or extract icon and title of the notification and what state 3 shows.
     */
    private boolean isCompress = false;
    private TextView actionView;
    private TextView percentView2;
    private ImageView iconView;
    private TextView dateView;
    /**
     * Key for ArchiveTaskQueue and NewFileTracker. When arg1 is 10 it is also the file whose size
     * and date are shown on completion.
     */
    private String archivePath;

    /**
     * Only stores its arguments; no notification exists until message 4 arrives.
     */
    public ArchiveTaskViewHandler(Context context, CompressTask listener,
            String reportTemplate,boolean isCompress) {
    	this.isCompress=isCompress;
        this.context2 = context;
        this.listener = listener;
        this.messageTemplate2 = reportTemplate;

    }

    /**
     * Builds a fresh TaskNotification on each call and drops the reference to any earlier one. Its
     * content intent opens FileExplorerActivity and its text is notificationTitle. It does not
     * show the notification; message 4 calls show right after.
     */
    private void startNotification() {
        notification = new TaskNotification(context2);
        if (isCompress) {
            notification
                    .setIcon(com.explorer.file.manager.cleanersuper.R.drawable.notification_compress);

            notification
                    .setTitle(context2
                            .getResources()
                            .getString(
                                    com.explorer.file.manager.cleanersuper.R.string.progress_compressing));
        } else {
            notification
                    .setIcon(com.explorer.file.manager.cleanersuper.R.drawable.notification_extract);

            notification
                    .setTitle(context2
                            .getResources()
                            .getString(
                                    com.explorer.file.manager.cleanersuper.R.string.progress_decompressing));
        }

        notification.setOngoing(true);

        Intent in = new Intent();
        in.setClassName(FileExplorerApplication.getInstance().getPackageName(),
                FileExplorerActivity.class.getName());

        in.putExtra("compress", true);
        in.putExtra("application", FileExplorerApplication.getInstance()
                .toString());
        in.putExtra("notification_id", notification.getId());
        notification.setContentIntent2(in, true);

        notification.setContentText2(notificationTitle);
    }

    public void setIconView(ImageView v) {
        iconView = v;
    }

    /**
     * Applies the current state at once, so a view bound mid-task gets the right label. This draws
     * only if setIconView came first, because updateButton returns while iconView is null.
     */
    public void setActionView(TextView v) {
        actionView = v;
        updateButton(state);
    }

    /**
     * The bar goes to progressBar2 and gets its max immediately, so bar must be non-null.
     */
    @Override
    public void setProgressBar(ProgressBar bar) {
        progressBar2 = bar;
        progressBar2.setMax(maxProgress2);
    }

    @Override
    public void setPercentView(TextView v) {
        percentView2 = v;
    }

    public void setSizeView2(TextView v) {
        sizeView2 = v;
    }

    public void setDateView(TextView v) {
        dateView = v;
    }

    /**
     * Before message 4 the notification is null, so the path is only stored.
     */
    @Override
    public void setOutputPath(String path) {
        outputPath = path;
        if (listener == null && notification != null) {
            notification.setContentText2(outputPath);

        }
    }

    @Override
    public void handleMessage(Message msg) {

        if (2 == msg.what) {
            String message;
            if (null != messageTemplate2) {
                if (messageTemplate2.indexOf("{0}") < 0) {
                    message = "" + msg.obj;
                } else {
                    message = MessageFormat.format(messageTemplate2, msg.obj);
                }

            } else {
                message = "" + msg.obj;
            }
            Logger.error("ArchiveHandler", message);
            ToastUtils.show(context2, message, Toast.LENGTH_LONG);
            if (null != listener) {
                listener.onFinished();
            }
            // State 4 looks like state 2 in updateButton, but updateButton is not called here, so
            // the views change only on a later setActionView.
            state = 4;
            // The queue entry for archivePath is finished and released on this path just as on
            // message 1.
            ArchiveTaskQueue.finish(archivePath);
            ArchiveTaskQueue.release(archivePath);
            if (null != notification) {
                notification.cancel();
            }
        }
        if (1 == msg.what) {
            // Notification calls are null-checked because the notification exists only after
            // message 4.
            progressBar2.setProgress(maxProgress2);
            if (null != notification) {
                notification.setProgress(maxProgress2);
            }
            if (null != msg.obj) {
                ToastUtils.show(
                        context2,
                        MessageFormat.format(
                                context2.getString(com.explorer.file.manager.cleanersuper.R.string.msg_finished_compressing_file),
                                msg.obj.toString()), Toast.LENGTH_LONG);
                // State 3 is set only when msg.obj carries a name; otherwise the state keeps its
                // earlier value and the rating prompt below is skipped.
                state = 3;
                updateButton(state);
            }
            boolean notifyExtract = false;
            if (msg.arg1 == 10) {
                notifyExtract = true;
            }
            if (notifyExtract) {
                Intent intent = new Intent(
                        "com.ez.explorer.intent.action.ARCHIVE_DONE");
                intent.putExtra("output_path", outputPath);
                ((Activity) context2).sendBroadcast(intent);
            } else {
                if (listener != null) {
                    listener.onFinished();
                }
            }
            // The notification becomes a non-ongoing completion notice. Its title comes from
            // action_compress when arg1 is 10 and from action_extract otherwise, its text is the
            // mission-complete string, and refreshText applies the change.
            if (notification != null) {
                if (notifyExtract) {

                    notification
                            .setTitle(context2
                                    .getString(com.explorer.file.manager.cleanersuper.R.string.action_compress));
                } else {
                    notification
                            .setTitle(context2
                                    .getString(com.explorer.file.manager.cleanersuper.R.string.action_extract));
                }
                notification
                        .setContentText2(context2
                                .getString(com.explorer.file.manager.cleanersuper.R.string.notify_mission_complete));
                notification.refreshText();
                notification.setOngoing(false);
            }
            ArchiveTaskQueue.finish(archivePath);
            ArchiveTaskQueue.release(archivePath);

            // Completion swaps the progress and percent views for the size and date views, and
            // message 6 swaps them back, so all four views must be set.
            this.progressBar2.setVisibility(View.GONE);
            this.sizeView2.setVisibility(View.VISIBLE);
            this.dateView.setVisibility(View.VISIBLE);
            this.percentView2.setVisibility(View.GONE);
            // Only when arg1 is 10, and only if archivePath exists, are its size and yyyy.MM.dd
            // last-modified date filled in; otherwise those views keep their earlier text.
            if (notifyExtract) {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd"); // 日期格式
                File file = new File(archivePath);
                if (file.exists()) {
                    sizeView2.setText(FileSizeFormatter.formatSize(file
                            .length()));
                    try {
                        dateView.setText(sDateFormat.format(file
                                .lastModified()));
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

            // The rating prompt needs arg1 11 and state 3.
            if (11 == msg.arg1 && state == 3) {
                FeedbackRateHelper.showCompressRate(context2);
            }
        }
        // Cancels the notification but, unlike messages 1 and 2, leaves ArchiveTaskQueue
        // untouched.
        if (7 == msg.what) {
            if (null != notification) {
                notification.cancel();
            }
            state = 2;
            updateButton(state);

        } else if (3 == msg.what) {
            onResult(msg.obj.toString());
        } else if (4 == msg.what) {

            // The notification is built and shown at the start of each run, before state 1
            // switches the button to cancel.
            startNotification();
            notification.show();

            state = 1;
            updateButton(state);

            totalBytes = FileSizeFormatter.getUnitSize(totalSize);
            speedText = FileSizeFormatter.getUnitSuffix(totalBytes);
            if (totalBytes == 0) {
                totalBytes = 1;
            }
            double mbSize = new BigDecimal((double) totalSize
                    / (double) totalBytes).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            // The max is reapplied to the bar and to the new notification, which starts without
            // one.
            progressBar2.setMax(maxProgress2);
            if (null != notification) {
                notification.setMax(maxProgress2);
            }
        } else if (6 == msg.what) {

            // Each progress update shows the progress and percent views and hides size and date,
            // reversing the completion layout.
            this.progressBar2.setVisibility(View.VISIBLE);
            this.sizeView2.setVisibility(View.GONE);
            this.dateView.setVisibility(View.GONE);
            this.percentView2.setVisibility(View.VISIBLE);
            long sizeUnit2 = FileSizeFormatter.getUnitSize(processedSize);

            double mbSize = new BigDecimal((double) processedSize
                    / (double) sizeUnit2).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            // The percent, the 98% cap and the pull-back below 100% follow the parent's rules; 50
            // of 200 bytes gives 25.0% and position 536870911.
            double percent = computePercent(processedSize, totalSize);
            if (processedSize > totalSize)
                percent = 98;
            int progressPositon = (int) (maxProgress2 * (percent / 100));
            percentView2.setText(percent + "%");
            if (percent < 100) {
                if (progressPositon >= maxProgress2) {
                    progressPositon = maxProgress2 - (maxProgress2 / 10);
                }
                progressBar2.setProgress(progressPositon);
                if (null != notification) {
                    notification.setProgress(progressPositon);
                }

            } else {
                progressBar2.setProgress(maxProgress2);
                if (null != notification) {
                    notification.setProgress(maxProgress2);
                }
            }
        } else if (5 == msg.what) {

        }
    }

    /**
     * The parent's helper is private, so this copy repeats it: a total of 0 gives 1, otherwise the
     * result is rounded half-up to two decimals, so 1 of 8 gives 12.5.
     */
    private static double computePercent(long current, long total) {
        if (total == 0) {
            return 1;
        } else {
            float percent = ((float) current) / total * 100;
            return new BigDecimal(percent).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        }
    }

    /**
     * Only stores the text for startNotification and does not touch any notification.
     */
    @Override
    public void setNotificationText(String text) {
        notificationTitle = text;
    }

    public void setArchivePath(String path) {
        archivePath = path;
    }

    @Override
    public void onResult(String mess) {

    }

    /**
     * State 1 shows the cancel icon and cancel label; 2 and 4 show the extract-to icon and unzip
     * label. State 3 shows open, or unzip when compressing, and any other value shows unzip.
     * actionView must be set whenever iconView is.
     */
    private void updateButton(int state) {

        if (iconView == null) {
            return;
        }
        switch (state) {
        // The cast requires iconView to be an ESImageView in this state; clearing the corner image
        // removes the dot that state 3 may have added.
        case 1:
            ((ESImageView) iconView).setTopCornerImage(null);
            iconView.invalidate();
            iconView
                    .setImageDrawable(ThemeManager
                            .getInstance()
                            .getTintedDrawable(
                                    com.explorer.file.manager.cleanersuper.R.drawable.toolbar_cancel,
                                    com.explorer.file.manager.cleanersuper.R.color.preference_summary_grey));
            actionView.setText(context2.getResources().getString(
                    com.explorer.file.manager.cleanersuper.R.string.extract_btn_text_cancel));
            break;
        case 2:
        case 4:
            iconView
                    .setImageResource(com.explorer.file.manager.cleanersuper.R.drawable.toolbar_extractto);
            actionView.setText(context2.getResources().getString(
                    com.explorer.file.manager.cleanersuper.R.string.extract_btn_text_unzip));
            break;
        case 3:
            // A finished compress shows the same unzip action as an idle task.
            if (this.isCompress) {
                iconView
                        .setImageResource(com.explorer.file.manager.cleanersuper.R.drawable.toolbar_extractto);
                actionView.setText(context2.getResources().getString(
                        com.explorer.file.manager.cleanersuper.R.string.extract_btn_text_unzip));
                break;
            }
            // After an extract, the open icon gets a red-dot corner image when the view supports
            // it, and archivePath is recorded with NewFileTracker.
            iconView.setImageResource(R.drawable.toolbar_open);
            if (iconView instanceof ESImageView) {
                ((ESImageView) iconView)
                        .setTopCornerImage(context2.getResources().getDrawable(
                                com.explorer.file.manager.cleanersuper.R.drawable.home_new_red_point));

                iconView.invalidate();
            }
            NewFileTracker.getInstance().add(archivePath);
            actionView.setText(context2.getResources().getString(
                    com.explorer.file.manager.cleanersuper.R.string.extract_btn_text_open));
            break;

        default:
            iconView.setImageResource(R.drawable.toolbar_extractto);
            actionView.setText(context2.getResources().getString(
                    com.explorer.file.manager.cleanersuper.R.string.extract_btn_text_unzip));

            break;
        }
    }

    /**
     * Returns -1 before any state message, otherwise the last value set by message 1, 2, 4 or 7.
     */
    public int getState() {
        return state;
    }

}
