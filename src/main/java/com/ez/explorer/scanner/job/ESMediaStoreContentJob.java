package com.ez.explorer.scanner.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.MediaStore;

import app.promo.SdcardNotificationManager;

/**
 * Runs when photos are added or changed in the media store (at once, or after a short delay to
 * gather a burst of changes): the storage notification is refreshed and the job waits again.
 */
public class ESMediaStoreContentJob extends JobService {
    static final int JOB_ID = 0x4d02;

    public static void schedule(Context context, boolean immediate) {
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, ESMediaStoreContentJob.class))
                .addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        if (!immediate) {
            builder.setTriggerContentUpdateDelay(1000);
        }
        context.getSystemService(JobScheduler.class).schedule(builder.build());
    }

    public static boolean isScheduled(Context context) {
        return context.getSystemService(JobScheduler.class).getPendingJob(JOB_ID) != null;
    }

    public static void cancel(Context context) {
        context.getSystemService(JobScheduler.class).cancel(JOB_ID);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        SdcardNotificationManager.getInstance().refreshIfEnabled();
        schedule(this, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
