/*
 * A JobService woken by any change under the external media store files URI. It starts a
 * file-index scan of the mount points on a background thread, refreshes the storage notification,
 * then schedules itself again. Reusing JOB_ID makes each schedule replace the pending job.
 */
package com.ez.explorer.scanner.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.ez.explorer.util.BackgroundExecutor;

import app.promo.FileIndexer;
import app.promo.MediaPaths;
import app.promo.SdcardNotificationManager;

/**
 * Runs when anything under the media store changes: the file index is rescanned, the storage
 * notification is refreshed, and the job is scheduled again (a content trigger fires once).
 */
public class ESMediaContentJob extends JobService {
    public static final Uri MEDIA_URI = MediaStore.Files.getContentUri("external");
    static final int JOB_ID = 0x4d01;

    public static void schedule(Context context) {
        // FLAG_NOTIFY_FOR_DESCENDANTS makes a change to any single media item trigger the job, not
        // only a change to the collection URI.
        context.getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(JOB_ID,
                new ComponentName(context, ESMediaContentJob.class))
                .addTriggerContentUri(new JobInfo.TriggerContentUri(MEDIA_URI,
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                .build());
    }

    public static boolean isScheduled(Context context) {
        return context.getSystemService(JobScheduler.class).getPendingJob(JOB_ID) != null;
    }

    public static void cancel(Context context) {
        context.getSystemService(JobScheduler.class).cancel(JOB_ID);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // onStartJob runs on the main thread, so the scan goes to the background executor and is
        // not tracked by the job.
        BackgroundExecutor.execute(() -> new FileIndexer().scan(MediaPaths.getMountPoints(), null));
        SdcardNotificationManager.getInstance().refreshIfEnabled();
        // A content-trigger job fires once, so it must be scheduled again to catch later changes.
        schedule(this);
        // False marks the job finished at once; the scan keeps running on its own.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
