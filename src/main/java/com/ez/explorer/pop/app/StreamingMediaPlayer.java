/*
 * Plays a media URL while it is still downloading. A background thread looks up the entry's length
 * through FileSystem, then startDownload's thread copies the stream into a cache file in the app
 * cache directory, counting bytes in downloadedBytes and bufferedBytes. Once more than 1 MiB is on
 * disk, playback starts from that file on the UI thread. Each time playback reaches the end of
 * what has been written, or the player reports an error, the view reopens the file at the same
 * position once another 256 KiB has arrived or the download has ended. Work from other threads
 * reaches the views through uiHandler, and playbackAborted stops every loop before onDestroy
 * deletes the cache file.
 */
package com.ez.explorer.pop.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.esclasses.VideoMediaController;
import com.ez.explorer.ui.view.ESVideoView;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.AudioUtils;
import com.ez.fs.FileEntry3;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamingMediaPlayer extends BaseActivity {
    /** Number of newly buffered bytes needed before the video is reloaded */
    private static final long NEXT_MEDIA_SIZE = 256 * 1024L;

    /**
     * Media file name
     */
    private final String cacheFileName = "downloadingMedia.dat";

    // Buffering variables
    private ESVideoView videoView;
    /**
     * Size of video file
     */
    private long contentLength;
    /**
     * Counts bytes written since playback last started or restarted. The download thread adds to
     * it and startPlayback and reloadVideo set it back to 0, both under the activity's monitor, so
     * the completion listener sees only fresh data.
     */
    private volatile long bufferedBytes = 0;

    /**
     * Holds only the copy thread made by startDownload. The length lookup and the completion
     * polling threads are not stored, so cancelDownload can interrupt only this one.
     */
    private Thread downloadThread;
    private String mediaUrl;
    /**
     * Playback position kept across pause and saved instance state
     */
    private int playbackPosition = 0;

    /**
     * Whether the download thread should abort
     */
    private boolean playbackAborted;
    private boolean playbackStarted = false;
    /**
     * Obtained during field initialisation, before onCreate has run, with the activity as its
     * context.
     */
    private FileSystem streamSource = FileSystem.getInstance(this);
    /**
     * Number of bytes downloaded
     */
    private long downloadedBytes = 0;

    /**
     * Set by downloadMedia on the download thread and null until then, which is why onDestroy
     * checks it before deleting.
     */
    private File cacheFile;

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Set in onPause once the activity is finishing; showDialogSafely and the null-stream handler
     * check it so no dialog opens on a closing window.
     */
    private boolean activityFinishing = false;

    /**
     * Dialog constants
     */
    private final int dialogNetworkError = 1;
    /**
     * Each id is passed to showDialog and turned into a dialog by the matching case in
     * onCreateDialog.
     */
    private final int dialogNoSdcard = 2;
    private final int dialogTransportError = 3;
    private final int dialogNotSupported = 4;
    private final int dialogBuffering = 5;
    private final int dialogLoading = 6;

    private VideoMediaController mediaController;

    /**
     * Assigned only inside onCreateDialog. Until the first showDialog for that id they stay null,
     * so every reader checks for null first.
     */
    private ProgressDialog bufferingDialog = null;
    private ProgressDialog loadingDialog = null;
    /**
     * Set by the error listener. While it is true and the download is unfinished, reloadVideo does
     * nothing and the completion listener skips the loading dialog.
     */
    private boolean errorOccurred = false;
    private boolean downloadFinished = false;

    @Override
    protected void onPreCreate() {
        // Window features have to be requested before onCreate calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle icicle) {
        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
        super.onCreate(icicle);
        getWindow().setFlags(2000, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pop_video_player);

        Intent intent = getIntent();
        // The intent must carry a data URI; its string form is the path later handed to FileSystem
        // for both the length lookup and the stream.
        mediaUrl = intent.getData().toString();

        mediaController = new VideoMediaController(this);
        videoView = (ESVideoView) findViewById(R.id.video);
        videoView.setMediaController(mediaController);
        mediaController.requestFocus();
        // Fires when playback reaches the end of the bytes the player had loaded. Example:
        // bufferedBytes is 100 KiB, below the 256 KiB threshold, and the download is still
        // running, so the loading dialog opens and a thread polls until the threshold or the end
        // of the download is reached.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (bufferedBytes == 0)
                    return;

                long rate = bufferedBytes;
                // If some bytes arrived and the download is complete, no more data will come, so
                // the reload happens at once even below 256 KiB.
                if (rate < NEXT_MEDIA_SIZE && !(rate > 0 && isDownloadComplete())) {
                    // Playback catch end of file
                    if (!errorOccurred)
                        showDialogSafely(dialogLoading);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Polls every 200 ms on its own thread so the UI thread never waits.
                            // It stops early once playbackAborted is set and then skips the
                            // reload.
                            while ((isActive() && !isDownloadComplete() && bufferedBytes < NEXT_MEDIA_SIZE)) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                }
                            }
                            if (isActive())
                                reloadVideo(false);
                        }
                    }).start();

                } else {
                    // Enough buffered, continue with the new data
                    reloadVideo(false);
                }
            }
        });

        // Returning true tells the player the error has been handled here.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, final int what, final int extra) {
                errorOccurred = true;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After the whole file is on disk, an extra code of -15 ends in the
                        // not-supported dialog; any other error clears errorOccurred so
                        // reloadVideo will act again.
                        if (downloadFinished) {
                            // MEDIA_ERROR -15
                            if (extra == -15) {
                                showDialogSafely(dialogNotSupported);
                            } else {
                                errorOccurred = false;
                            }
                        } else {
                            // While the download is still running, the error is treated as the
                            // player running out of data, and the buffering dialog shows how far
                            // the download has got.
                            showDialogSafely(dialogBuffering);
                            // A progress of 0 means the dialog has not yet been filled in. Its max
                            // is set once to the full length, and later updateBufferingProgress
                            // writes the absolute byte count, both cast to int.
                            if (bufferingDialog.getProgress() == 0) {
                                bufferingDialog.setMax((int) contentLength);
                                bufferingDialog.incrementProgressBy((int) downloadedBytes);
                            }
                        }
                    }
                });
                return true;
            }
        });

        // Lets start downloading mediaUrl in first
        String contextStr = PathUtils.context(mediaUrl);
        // The string from PathUtils.context decides through AudioUtils whether streaming is
        // refused before any download starts.
        if (AudioUtils.isStreamingUnsupported(contextStr)) {
            showDialogSafely(dialogNotSupported);
        } else {
            // The lookup runs off the UI thread. Any exception leaves file null, which posts the
            // network error dialog and starts no download.
            new Thread() {
                @Override
                public void run() {
                    long len = -1;
                    FileEntry3 file = null;
                    try {
                        file = streamSource.getFileEntry(mediaUrl);
                        len = file.length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Could not get the file information
                    if (file == null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDialogSafely(dialogNetworkError);
                            }
                        });

                        return;
                    }

                    // Set before the copy starts, so downloadMedia's stop test and the buffering
                    // dialog use this length. A negative value is treated as unknown.
                    contentLength = len;

                    startDownload(mediaUrl, contentLength);
                }
            }.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Setting the abort flag on back press stops the copy loop and the polling threads before
        // the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            createDiskShortcut();
        }
        return super.onKeyDown(keyCode, event);
    }

    // Events
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // playbackPosition changes only in onPause, so the saved value is the position at the last
        // pause.
        bundle.putInt("playback_position", playbackPosition);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // Load relevant information in
        playbackPosition = bundle.getInt("playback_position", 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Before startPlayback has run the view has no source, so nothing is paused or read.
        if (playbackStarted) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            playbackPosition = videoView.getCurrentPosition();
        }

        if (isFinishing()) {
            activityFinishing = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes at the position taken in onPause or restored from saved state.
        if (playbackStarted) {
            videoView.seekTo(playbackPosition);
            videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        // The download is stopped first so the copy loop stops writing to the cache file before it
        // is deleted.
        cancelDownload();
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }
        super.onDestroy();
    }

    /**
     * Set download thread state so it will be aborted
     */
    private void cancelDownload() {
        // The flag is what isActive reports to the loops. Interrupting also wakes the thread if it
        // is sleeping or blocked in an interruptible call.
        playbackAborted = true;
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
        }
    }

    /**
     * Show the loading dialog and start the downloadMedia thread.
     * 
     * @param url path of the media to download
     */
    private void startDownload(final String url, final long length) {
        // The loading dialog is posted before the copy starts on this thread. An IOException from
        // creating, reading, writing or closing the streams becomes the transport error dialog,
        // unless the user has already aborted.
        Runnable r = new Runnable() {
            public void run() {
                try {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDialogSafely(dialogLoading);
                        }
                    });
                    
                    downloadMedia(url);
                } catch (IOException e) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!playbackAborted)
                                showDialogSafely(dialogTransportError);
                        }
                    });
                }
            }
        };
        downloadThread = new Thread(r);
        downloadThread.start();
    }

    /**
     * Runs on the download thread and blocks until the stream ends, the known length is reached or
     * playback is aborted. Each full chunk is written to the cache file, then the counters, the
     * playback start and the buffering dialog are updated, and a normal end hands over to
     * onDownloadFinished.
     */
    public void downloadMedia(String urlString) throws IOException {

        InputStream input = null;
        try {
            // A FileSystemException leaves input null and shows the network error dialog. Other
            // IOExceptions pass up to startDownload.
            input = streamSource.openInputStream(urlString);
        } catch (FileSystemException e) {
            e.printStackTrace();
        }
        if (null == input) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StreamingMediaPlayer.this != null && !activityFinishing)
                        showDialogSafely(dialogNetworkError);
                }
            });
            return;
        }
        // The fixed name means each run replaces any file left in the cache directory.
        cacheFile = new File(getCacheDir(), cacheFileName);

        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        try {
            File parentFile = cacheFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // If the file cannot be created, the no-sdcard dialog is shown and no copy takes
            // place.
            cacheFile.createNewFile();
        } catch (IOException e1) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDialogSafely(dialogNoSdcard);
                }
            });
            return;
        }
        
        FileOutputStream os = new FileOutputStream(cacheFile);
        try {

        // The chunk is the same 256 KiB as NEXT_MEDIA_SIZE, so one full chunk is enough for the
        // completion listener to reload.
        byte[] buffer = new byte[256 * 1024];
        int len;
        long total = 0;
        
        while (((len = input.read(buffer, 0, buffer.length)) >= 0)) {
            // partial fill buffer
            int offset = len;
            // A single read can return less than the buffer holds. Reads continue until the chunk
            // is full or the stream ends. Example: a first read of 64 KiB is followed by more
            // reads until offset reaches 262144. At the end of the stream a partial chunk is
            // written, and the next outer read returns -1.
            while (offset < buffer.length) {
                int code;
                if ((code = input.read(buffer, offset, buffer.length - offset)) < 0) {
                    break;
                }
                else {
                    offset += code;
                }
            }
            
            os.write(buffer, 0, offset);
            total += offset;
            
            // Update the progress bar
            downloadedBytes = total;
            // The += is not atomic even on a volatile field, so it shares the activity's lock with
            // the resets on the UI thread.
            synchronized (this) {
                bufferedBytes += offset;
            }
            // Called on the download thread; the first start of playback is posted to the UI
            // thread.
            maybeStartPlayback();
            updateBufferingProgress();
            // Stops as soon as the declared length is reached, even if the stream has more. An
            // unknown length (-1) reads to the end of the stream.
            if ((contentLength >= 0 && downloadedBytes >= contentLength) || !isActive()) {
                break;
            }
        }
        
        } finally {
            // The nested finally closes the output stream even if closing the input throws.
            try {
                input.close();
            } finally {
                os.close();
            }
        }

        // After an abort the loop just stops, and neither the length nor the finished state is
        // set.
        if (isActive()) {
            // A stream of unknown length has ended here, so its length is what was read.
            if (contentLength < 0)
                contentLength = downloadedBytes;
            onDownloadFinished();
        }
    }

    // Dialogs
    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog creates each id's dialog here the first time and reuses it afterwards. All
        // four error dialogs cannot be cancelled, and their OK button finishes the activity.
        switch (id) {
            case dialogNetworkError:
                return new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.message_error)
                                .setCancelable(false)
                                .setMessage(R.string.streaming_network_error)
                                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                }).create();
            case dialogNoSdcard:
                return new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.message_error)
                                .setCancelable(false)
                                .setMessage(R.string.no_sdcard)
                                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                }).create();
            case dialogTransportError:
                return new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.message_error)
                                .setMessage(R.string.streaming_transport_error)
                                .setCancelable(false)
                                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                }).create();
            case dialogNotSupported:
                return new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.message_error)
                                .setCancelable(false)
                                .setMessage(R.string.streaming_not_support_error)
                                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                }).create();
            case dialogBuffering:
                // Kept in a field so the error listener and updateBufferingProgress can reach it.
                // Cancel stops the download and then closes the activity.
                bufferingDialog = new ProgressDialog(this);
                bufferingDialog.setIcon(android.R.drawable.ic_dialog_alert);
                bufferingDialog.setTitle(R.string.streaming_buffering_title);
                bufferingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                bufferingDialog.setCancelable(false);
                bufferingDialog.setMessage(getText(R.string.streaming_buffering_text));
                bufferingDialog.setButton2(getText(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelDownload();
                        finish();
                    }
                });
                return bufferingDialog;
            case dialogLoading:
                // Kept so startPlaybackFromCache and reloadVideo can dismiss it once playback
                // begins.
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage(getText(R.string.progress_loading));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(true);
                return loadingDialog;
            default:
                return null;
        }
    }

    // Private methods

    /**
     * Thread checking should program still be downloading
     */
    private boolean isActive() {
        // Stays true until cancelDownload or createDiskShortcut sets playbackAborted, and it is
        // never reset.
        if (playbackAborted) {
            return false;
        }
        return true;
    }

    /**
     * If possible amount of mb downloaded, start consuming them
     */
    private void maybeStartPlayback() {
        try {
            // The threshold is 1048576 bytes. With full 256 KiB chunks, four chunks add up to
            // exactly 1048576, which is not enough, so playback starts after the fifth (1310720).
            // Later, a playing video within 1000 ms of the end of its loaded data is reopened to
            // take in the new bytes.
            if (!playbackStarted && downloadedBytes > 1024 * 1024) {
                startPlaybackFromCache();
            } else if (playbackStarted && videoView.isPlaying() && videoView.getDuration() - videoView.getCurrentPosition() <= 1000) {
                reloadVideo(false);
            }
        } catch (IllegalStateException e) {
        } catch (NullPointerException e) {
            // video gone
        }
    }

    /**
     * Here we let media to be downloaded in the background. Then when we
     * consider there's already enough material buffered, we will
     * set the data source to the downloaded file and start playback.
     */
    private void startPlaybackFromCache() {
        // Posted because the caller is the download thread. It dismisses the loading dialog,
        // points the view at the cache file and plays from the start.
        Runnable r = new Runnable() {
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    dismissDialog(dialogLoading);
                }
                videoView.setVideoPath(cacheFile.getAbsolutePath());
                startPlayback();
            }
        };
        uiHandler.post(r);
    }

    private boolean isDownloadComplete() {
        // Equality only. While both values are still 0, before any length is known, this counts as
        // complete. With an unknown length it stays false until downloadMedia sets contentLength
        // to the bytes read.
        return downloadedBytes == contentLength;
    }

    /**
     * Reopens the cache file on the UI thread, so the player sees bytes written since it last
     * opened it, then seeks back to the old position. It resumes if asked, if it was playing, or
     * if the seek landed at the end. Starting zeroes bufferedBytes, so the next completion waits
     * for a fresh 256 KiB.
     */
    private void reloadVideo(final boolean play) {
        uiHandler.post(new Runnable() {
            public void run() {
                if (errorOccurred && !isDownloadComplete()) {
                    return;
                }

                if (bufferingDialog != null && bufferingDialog.isShowing()) {
                    dismissDialog(dialogBuffering);
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    dismissDialog(dialogLoading);
                }

                boolean playing = videoView.isPlaying();
                int position = videoView.getCurrentPosition();

                if (playing) {
                    videoView.pause();
                }

                if (play && downloadFinished) {
                    videoView.resetPlayer();
                }

                videoView.setVideoPath(cacheFile.getAbsolutePath());
                videoView.seekTo(position);
                // After a completion the view is not playing. This test catches that case, so
                // playback continues instead of staying stopped.
                boolean completed = videoView.getDuration() - videoView.getCurrentPosition() <= 0;
                if (play || playing || completed) {
                    videoView.start();
                    synchronized (StreamingMediaPlayer.this) {
                        bufferedBytes = 0;
                    }
                }
            }
        });
    }

    /**
     * Runs on the download thread and writes the absolute byte count, cast to int to match the max
     * set in the error listener.
     */
    private void updateBufferingProgress() {
        if (bufferingDialog != null && bufferingDialog.isShowing()) {
            bufferingDialog.setProgress((int) downloadedBytes);
        }
    }

    /**
     * Start playback from the beginning
     */
    private void startPlayback() {
        videoView.seekTo(0);
        videoView.start();
        synchronized (this) {
            bufferedBytes = 0;
        }
        // From here on onPause and onResume save and restore the position, and maybeStartPlayback
        // switches to its reload branch.
        playbackStarted = true;
    }

    private void onDownloadFinished() {
        downloadFinished = true;
        // If an error stopped playback, passing true resets the player and forces a start now that
        // the whole file is present. Otherwise the file is just reopened, so the player sees its
        // full length.
        reloadVideo(errorOccurred);
    }

    public void createDiskShortcut() {
        // Sets the same abort flag as cancelDownload but does not interrupt the download thread.
        playbackAborted = true;
        isActive();
    }

    public void showDialogSafely(int id) {
        try {
            // showDialog is skipped once the activity is finishing, and any exception it throws is
            // only logged.
            if (!activityFinishing)
                showDialog(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
