/*
 * Shows the entries of an archive file as a browsable page and opens or extracts them on request.
 * Opening a path that names a new archive cancels any earlier load and cleans up temp files. A
 * worker thread then checks for encryption, asking for a password on the UI thread if needed, and
 * starts an ArchiveOpenThread. That thread opens the archive, sets currentFile to its root entry
 * and sends message 0, so the handler relists the folder. Moving around inside the same archive
 * only changes currentFile. Tapping a file extracts it through ExtractTask to a cached temp file,
 * while extract runs CompressDialog and CompressTask; archive, currentFile, password and
 * loadThread are shared between the UI thread and worker threads.
 */
package com.ez.explorer.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConfig;
import com.ez.explorer.pop.app.InstallIntents;
import com.ez.explorer.pop.app.compress.CompressDialog;
import com.ez.explorer.pop.app.compress.CompressTask;
import com.ez.explorer.pop.app.compress.ExtractTask;
import com.ez.explorer.pop.app.compress.PasswordDialog;
import com.ez.explorer.pop.app.compress.TaskListener;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.view.utils.FileOpener;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.CharsetUtils;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.explorer.widget.EmptyView;
import com.ez.fs.FileEntry4;
import com.ez.fs.util.FileSizeFormatter;
import com.ez.io.model.ArchiveEntryFile;

import app.promo.Archive;
import app.promo.ArchiveEngines;
import app.promo.ArchiveFactory;
import app.promo.PageContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArchiveFileGridViewWrapper extends BasePage {

    /**
     * Assigned by ArchiveOpenThread on a worker thread, so it stays null until the first open gets
     * past ArchiveFactory.openWithEngine; navigation, extraction and cleanup all read it.
     */
    private Archive archive = null;

    /**
     * Holds the path exactly as passed to openPath, so it may carry an entry part;
     * PathUtils.getArchiveFilePath is applied wherever the archive file itself is needed.
     */
    public String archivePath = null;

    /**
     * Entry whose children are listed; while it is null, loadFiles, getParentWrapper and
     * navigateUp do nothing.
     */
    private File currentFile;
    /**
     * Copied from settings.askMore; once true, later extract calls reuse the last compressType,
     * outputDir and charset without showing CompressDialog.
     */
    private boolean skipDialog = false;
    private int compressType;
    private String outputDir;
    /**
     * Maps an entry path to its extracted temp file, so tapping the same entry again opens the
     * cached copy instead of extracting it a second time; emptied by cleanupTempFiles.
     */
    private Map<String, File> extractedFiles = new HashMap<String, File>(10);

    /**
     * Entry path of the extraction in progress; the handler uses it as the cache key when message
     * 1 arrives, so only one single-entry extraction is tracked at a time.
     */
    private String pendingEntryPath = "";
    private PasswordDialog passwordDialog;
    private ExtractTask extractTask;

    /**
     * Starts as the first name in CharsetUtils.NAMES; CompressDialog can replace it, and the new
     * value is used for later opens and extractions.
     */
    public String charset = (CharsetUtils.NAMES)[0];

    private EmptyView emptyView = null;

    /**
     * Cleared on every list reload, because positions in it refer to the previous listing.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    /**
     * Set only after the probe archive accepts it; it is then applied to the archive on open and
     * handed to ExtractTask and CompressTask.
     */
    protected String password;
    /**
     * True between CompressTask's onStart and onFinish; while it is set, cleanupTempFiles leaves
     * the archive open.
     */
    protected boolean isBusy = false;
    private OnArchiveLoadListener loadListener;
    private Handler handler;

    /**
     * Wires grid taps to onItemClick and creates the handler. The handler uses no-argument Handler
     * construction, so it binds to the constructing thread's Looper, and worker threads use it to
     * get results back onto that thread.
     */
    public ArchiveFileGridViewWrapper(final Activity ctx, PageContext fctx, PageListener listener) {
        super(ctx, fctx, listener, false);

        setOnItemClickListener(new FeaturedGridViewWrapper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                ArchiveFileGridViewWrapper.this.onItemClick(getItem(position), view, position);
            }
        });

        // 1: entry extracted to a temp file, 2: error text, 0: reload the list
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A NullPointerException in any branch, for example from a null msg.obj, is
                // swallowed, and that message then has no effect.
                try {
                    if (1 == msg.what) {
                        if (extractTask != null) extractTask.dismiss();
                        // The temp file is cached before it is opened, so a failed launch still
                        // leaves the extracted copy available for the next tap.
                        extractedFiles.put(pendingEntryPath, new File(msg.obj.toString()));
                        openWithOtherApp(msg.obj.toString());
                    } else if (2 == msg.what) {
                        ToastUtils.show(context, msg.obj.toString(), Toast.LENGTH_SHORT);
                        hideLoading();
                    } else if (msg.what == 0) {
                        refresh();
                    }
                } catch (NullPointerException e) {

                }
            }

        };

        emptyView = new EmptyView(context) {

        };
    }

    /**
     * Returns true when the path is recognised as an archive, either by AudioUtils.isArchivePath
     * or by the 7-Zip detector; in that case this method has itself started the load, or will
     * start it after a correct password. Callers start their own ArchiveOpenThread only on false.
     * An IOException while probing is reported through message 2 and still returns true.
     */
    private boolean checkPasswordAndLoad(String path) {
        boolean open = false;

        if (AudioUtils.isArchivePath(path) || (path.toLowerCase().endsWith("") && new com.ez.io.archive.sevenzip.detect.ArchiveDetector(path, "AUTO", null).isSupported())) {
            open = true;

            try {
                // A separate probe instance, used only to test for encryption and check the
                // password; ArchiveOpenThread creates its own Archive.
                final Archive archive = ArchiveFactory.open(path, this.charset, true);
                if (archive.isEncrypted()) {
                    // This method runs on a worker thread, so the dialog is built and shown on the
                    // UI thread.
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final PasswordDialog passwordDialog = new PasswordDialog(context, false, true);
                            passwordDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            String password = passwordDialog.getPassword();
                                            // A wrong password only shows a toast, and no load
                                            // starts.
                                            if (archive.checkPassword(password)) {
                                                ArchiveFileGridViewWrapper.this.password = password;
                                                passwordDialog.dismiss();
                                                loadThread = new ArchiveOpenThread();
                                                loadThread.start();
                                            } else {
                                                ToastUtils.showResource(ArchiveFileGridViewWrapper.this.context, R.string.msg_wrong_password, Toast.LENGTH_LONG);
                                            }
                                        }
                                    }
                            );
                            passwordDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.confirm_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            passwordDialog.dismiss();
                                            // Cancelling the prompt removes this whole page from
                                            // FileExplorerActivity.
                                            FileExplorerActivity.getInstance().removePage(ArchiveFileGridViewWrapper.this);
                                        }
                                    }
                            );
                            passwordDialog.show();
                        }
                    });
                } else {
                    loadThread = new ArchiveOpenThread();
                    loadThread.start();
                }
            } catch (IOException e) {
                handler.sendMessage(handler.obtainMessage(2, e.getMessage() + ": " + path));
            }
        }

        return open;
    }

    @Override
    public void openPath(String path, TypedMap extra) {
        // When the new path refers to the same archive part as the current one, only the entry
        // changes: currentFile is looked up in the already open archive and nothing is reloaded
        // from disk.
        if (currentPath != null && PathUtils.getArchivePart(currentPath).equals(PathUtils.getArchivePart(path))) {
            currentPath = path;
            final String entryPath;
            try {
                entryPath = PathUtils.isArchiveRoot(path) ? "/" : PathUtils.getEntryPath(path);
                // The archive may still be loading; currentPath has already moved, but the listing
                // is left for the load to refresh.
                if (archive == null) {
                    return;
                }
                ArchiveEntryFile archiveFile = archive.getEntry(entryPath);
                // An unknown entry leaves currentFile as it was, so the refresh below relists the
                // previous folder.
                if (archiveFile != null) {
                    currentFile = archiveFile;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            refresh();
            if (pathListener != null) pathListener.onPathChanged(getPath(), true);
            return;
        }

        // Dropping the task makes onItemClick build a new ExtractTask bound to the newly opened
        // archive.
        if (extractTask != null) {
            extractTask = null;
        }
        // Sets the flag that the old thread checks between its steps, so it does not post a reload
        // for the previous archive.
        if (loadThread != null) loadThread.cancel();
        if (archive != null) cleanupTempFiles();
        archivePath = path;
        currentPath = path;
        if (pathListener != null) pathListener.onPathChanged(getPath(), true);
        // The indicator is hidden again by loadFiles/showEntries on success or by message 2 on
        // failure.
        showLoading(getString(R.string.wait_loading_file));
        final String a = PathUtils.getArchiveFilePath(archivePath);
        // Probing the file does disk I/O, so it runs off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (checkPasswordAndLoad(a)) {
                    return;
                }
                loadThread = new ArchiveOpenThread();
                loadThread.start();
            }
        }).start();
    }

    /**
     * Takes an entry path inside the archive and expects the archive to be loaded already. It only
     * updates currentFile and currentPath; the caller has to refresh to see the change.
     */
    public void setCurrentPath(String path) {
        File file;
        try {
            file = archive.getEntry(path);
            if (file != null) {
                currentFile = file;
                currentPath = file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides storing the listener, this reloads archivePath from scratch using the same sequence
     * as openPath, and the listener is called when that load attempt ends.
     */
    public void setLoadListener(OnArchiveLoadListener loadListener) {
        this.loadListener = loadListener;
        showLoading(getString(R.string.wait_loading_file));
        if (loadThread != null) loadThread.cancel();
        if (archive != null) cleanupTempFiles();
        final String a = PathUtils.getArchiveFilePath(archivePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (checkPasswordAndLoad(a)) {
                    return;
                }
                loadThread = new ArchiveOpenThread();
                loadThread.start();
            }
        }).start();
    }

    private ArchiveOpenThread loadThread = null;

    /**
     * Loads the archive named by archivePath; cancel only sets a flag that is checked between
     * steps.
     */
    class ArchiveOpenThread extends Thread {
        boolean cancelled = false;

        public void run() {
            openArchiveInternal(PathUtils.getArchiveFilePath(archivePath), null);
        }

        /**
         * ekey selects the engine, and null means the factory default. On certain encryption
         * errors the method calls itself again with ArchiveEngines.SEVEN_ZIP.
         */
        private void openArchiveInternal(String path, String ekey) {
            try {
                archive = ArchiveFactory.openWithEngine(path, charset, true, ekey);
                ensureTempDir();
                // A cancelled run stops before it touches password, root entry or the reload
                // message, but its finally block below still notifies the listeners.
                if (cancelled) return;
                if (password != null) archive.setPassword(password);
                archive.open();
                if (cancelled) return;
                currentFile = archive.getRootEntry();
                if (cancelled) return;
                handler.sendEmptyMessage(0);
            } catch (Throwable t) {
                Logger.error("ArchiveFileGridViewWrapper",
                        "Failed to open the archive file: "
                                + path, t);
                if (cancelled) return;
                String message = t.getMessage();
                if (message != null) {
                    // Retry with the other engine when it is available
                    if (message.contains("NOT_SUPPORTED_ENC_ALG")) {
                        if (com.ez.io.archive.sevenzip.SevenZipSupport.isInstalled(null,
                                com.ez.io.archive.sevenzip.SevenZipSupport.MODULE)) {
                            openArchiveInternal(path, ArchiveEngines.SEVEN_ZIP);
                            return;
                        } else {
                            message = message.replaceAll(
                                    "NOT_SUPPORTED_ENC_ALG",
                                    getString(R.string.msg_not_supported_crypto_alg)
                            );
                        }
                    } else if (message
                            .contains("NOT_SUPPORTED_ENC_ALG_STRENGTH")) {
                        message = message.replaceAll(
                                "NOT_SUPPORTED_ENC_ALG",
                                getString(R.string.msg_not_supported_crypto_alg_strength)
                        );
                    } else if (message.contains("not a WinZip AES")) {
                        if (com.ez.io.archive.sevenzip.SevenZipSupport.isInstalled(null,
                                com.ez.io.archive.sevenzip.SevenZipSupport.MODULE)) {
                            openArchiveInternal(path, ArchiveEngines.SEVEN_ZIP);
                            return;
                        } else {
                            message = getString(R.string.msg_not_supported_crypto_alg);
                        }
                    } else if (message.contains("rarEncryptedException")) {
                        if (com.ez.io.archive.sevenzip.SevenZipSupport.isInstalled(null,
                                com.ez.io.archive.sevenzip.SevenZipSupport.MODULE)) {
                            // For encrypted RAR data, checkPasswordAndLoad may start its own load
                            // or password prompt; only when it returns false is the 7-Zip engine
                            // tried directly.
                            if (!checkPasswordAndLoad(path)) {
                                openArchiveInternal(path, ArchiveEngines.SEVEN_ZIP);
                            }
                            return;
                        } else {
                            message = getString(R.string.msg_not_supported_crypto_alg);
                        }
                    } else if (message.contains("Permission denied")) {
                        // Root paths keep the raw permission message; other paths get the
                        // localized explanation.
                        if (!PathUtils.isRootPath(path)) {
                            message = getString(R.string.permission_denied_compress_decompress);
                        }
                    }
                }
                // The archive path is appended so the toast says which file failed.
                message += ": " + path;
                handler.sendMessage(handler.obtainMessage(2, message));
            } finally {
                // The finally block runs on every exit, including cancelled and successful ones.
                // After a retry with the other engine, the nested call's finally block has already
                // run, so the listeners are called once for each attempt.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) loadListener.onLoad(ArchiveFileGridViewWrapper.this);
                        if (loadCallback != null) loadCallback.onLoaded(ArchiveFileGridViewWrapper.this, true);
                    }
                });
            }
        }

        protected void cancel() {
            cancelled = true;
        }
    }

    /**
     * For a local path of unknown type (-1), an "open as" dialog is shown instead of an intent.
     * Internal types are started directly, and other types go through a chooser with any preset
     * component removed.
     */
    private void openWithOtherApp(String path) {
        try {
            if (PathUtils.isLocalPath(path)) {
                if (AudioUtils.getFileType(path) == -1) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        FileOpener.showOpenAsDialog(activity, path);
                    }
                    return;
                }
            }

            Intent intent = InstallIntents.getOpenIntent(context, path);

            if (intent == null) {
                ToastUtils.show(context, getResString(R.string.app_type_error), Toast.LENGTH_SHORT);
            } else {
                if (AudioUtils.isInternalType(path)) {
                    startIntent(intent);
                } else {
                    intent.setComponent(null);
                    Activity activity = getActivity();
                    if (activity != null) {
                        FileOpener.startWithChooser(activity, intent, path);
                    }
                }
            }
        } catch (Exception e) {
            // A missing target app gets the file-type message; other failures show their exception
            // text.
            if (e instanceof ActivityNotFoundException) {
                ToastUtils.show(context, getResString(R.string.app_type_error), Toast.LENGTH_SHORT);
            } else {
                ToastUtils.show(context, getResString(R.string.msg_operation_exception) + "" + e.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Delegates to navigateUp, so asking for the parent also moves the page up one level and
     * refreshes it.
     */
    @Override
    public FileEntry4 getParentWrapper() {
        if (currentFile == null) return null;
        return "/".equals(currentFile.getPath()) ? null : navigateUp();
    }

    @Override
    public FileEntry4 navigateUp() {
        // "/" is the path of the root entry, which has no parent inside the archive.
        if (currentFile == null || "/".equals(currentFile.getPath())) return null;
        currentFile = currentFile.getParentFile();
        refresh();
        if (pathListener != null) pathListener.onPathChanged(getPath(), true);
        return new com.ez.fs.impl.compress.CompressFileEntry(currentFile);
    }

    @Override
    public void refresh() {
        loadFiles(false);
    }

    /**
     * inBackground is ignored, and the listing runs on the calling thread.
     */
    @Override
    public void loadFiles(boolean inBackground) {
        if (currentFile == null) {
            return;
        }

        // Paths inside the archive are written as <archive>*<entry path>
        currentPath = currentFile == null || "/".equals(currentFile.getPath())
                ? archivePath
                : archivePath + "*" + currentFile.getPath();

        checkedItems.clear();

        fileList.clear();

        // Each child of the current entry is wrapped in a CompressFileEntry; onItemClick later
        // unwraps it back to the archive File.
        File[] entryNames = currentFile.listFiles();
        List<FileEntry4> fileEntries = new ArrayList<FileEntry4>();
        for (File file : entryNames) {
            fileEntries.add(new com.ez.fs.impl.compress.CompressFileEntry(file));
        }

        showEntries(fileEntries);
        hideLoading();
    }

    @Override
    public boolean isProgressVisible() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    /**
     * When the list is empty, the message depends on the path. Remote paths get the Bluetooth or
     * generic empty text. Local paths get "sdcard unmounted" when external storage is not
     * "mounted", and "folder empty" otherwise.
     */
    protected void showEntries(List<FileEntry4> fileEntries) {
        hideLoading();

        setFiles(fileEntries);

        if (fileList.size() == 0) {
            if (PathUtils.isRemotePath(getPath())) {
                if (PathUtils.isBluetoothPath(getPath())) {
                    showEmptyMessage(R.string.list_empty_bt);
                } else {
                    showEmptyMessage(R.string.list_empty);
                }
            } else {
                if (!"mounted".equals(Environment.getExternalStorageState())) {
                    showEmptyMessage(R.string.sdcard_unmounted);
                } else {
                    showEmptyMessage(R.string.folder_empty);
                }
            }
        } else {
            showFiles(fileList);
        }
    }

    @Override
    public String getPath() {
        return currentPath;
    }

    /**
     * A directory becomes the current folder. For a file, nested archives are refused, a cached
     * temp copy is opened directly, and anything else is extracted to a temp file.
     */
    protected void onItemClick(final FileEntry4 file, View view, int position) {
        File file1 = ((com.ez.fs.impl.compress.CompressFileEntry) file).getFile();
        final String entryPath = file1.getPath();
        String entryName = file1.getName();
        if (file1.isDirectory()) {
            currentFile = file1;
            refresh();
            if (pathListener != null) pathListener.onPathChanged(getPath(), true);
        } else {
            if (AudioUtils.isArchiveName(entryName)) {
                ToastUtils.show(context, getResString(R.string.msg_can_not_open_nested_zip), Toast.LENGTH_SHORT);
                return;
            }

            File tempFile = extractedFiles.get(entryPath);

            if (tempFile == null) {
                pendingEntryPath = entryPath;
                if (extractTask == null) {
                    extractTask = new ExtractTask(this, context, handler, archive);
                }
                // Entries shown here come from the archive, so the cast holds for items produced
                // by loadFiles.
                ArchiveEntryFile archiveFile = (ArchiveEntryFile) file1;
                extractTask.setEntryPath(pendingEntryPath);
                extractTask.setEntry(archiveFile);
                // With a password already known, extraction starts at once, provided the activity
                // is still alive.
                if (password != null) {
                    extractTask.setPassword(password);
                    if (StringUtils.isActivityAlive(context)) {
                        extractTask.show();
                    }
                } else {
                    // The dialog is built once and reused; its OK handler reads extractTask when
                    // clicked, so it acts on whichever entry was set last.
                    if (passwordDialog == null) {
                        passwordDialog = new PasswordDialog(context, false, true);
                        passwordDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        extractTask.setPassword(passwordDialog.getPassword());
                                        if (StringUtils.isActivityAlive(context)) {
                                            extractTask.show();
                                        }
                                        passwordDialog.dismiss();
                                    }
                                }
                        );
                        passwordDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.confirm_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        passwordDialog.dismiss();
                                    }
                                }
                        );
                    }

                    // The user is prompted only for an encrypted entry, and only when the task
                    // already holds a password or the dialog is not set to remember one; otherwise
                    // extraction starts without asking.
                    if (archiveFile.isEncrypted() && (extractTask.hasPassword() || !passwordDialog.isRemembered())) {
                        passwordDialog.show();
                    } else {
                        if (StringUtils.isActivityAlive(context)) {
                            extractTask.show();
                        }
                    }
                }
            } else {
                openWithOtherApp(tempFile.getAbsolutePath());
            }
        }
    }

    /**
     * Empties the temp folder under AppConfig.SD_APP_FOLDER derived from the archive's file name.
     * It runs after each open and during cleanup, so old extracted copies do not pile up.
     */
    private void ensureTempDir() {
        if (archive != null) {
            FileSizeFormatter.clearDir(FileSizeFormatter.toFile(
                    AppConfig.SD_APP_FOLDER + "/" + PathUtils.toTempName(PathUtils.getFileName(archive.getFilePath()))));
        }
    }

    /**
     * The selection is cleared first. Without skipDialog, the settings chosen in CompressDialog
     * are stored in fields and reused by later extractions.
     */
    public void extract(final List<FileEntry4> fileEntries, final boolean overwrite) {
        clearSelection();

        final String a = PathUtils.getArchiveFilePath(archivePath);

        if (skipDialog) {
            runExtraction(fileEntries, overwrite);
        } else {
            CompressDialog dialog = new CompressDialog(context, true, a, charset, null,
                    new CompressDialog.ResultListener() {
                        @Override
                        public void onResult(final CompressDialog dialog, CompressDialog.Settings settings) {
                            // Null settings leave every stored setting unchanged and extract
                            // nothing.
                            if (settings != null) {
                                File destFile = new File(a);
                                skipDialog = settings.askMore;
                                compressType = settings.mode;
                                charset = settings.charset;

                                // For archive "/sdcard/a.zip": mode 3 uses the chosen
                                // settings.path, mode 1 uses "/sdcard", and any other mode uses
                                // "/sdcard/" followed by FileSizeFormatter.getBaseName of the
                                // archive path.
                                if (3 == compressType) {
                                    outputDir = settings.path;
                                } else if (1 == compressType) {
                                    outputDir = destFile.getParent();
                                } else {
                                    outputDir = destFile.getParent() + "/" + FileSizeFormatter.getBaseName(a);
                                }

                                runExtraction(fileEntries, overwrite);
                            }
                        }
                    }
            );
            dialog.show();
        }
    }

    /**
     * Sends the full paths of the given entries to one CompressTask, which uses the stored
     * charset, outputDir, password and compressType.
     */
    private void runExtraction(final List<FileEntry4> fileEntries, final boolean overwrite) {
        final String a = PathUtils.getArchiveFilePath(archivePath);
        final List<String> srcPathList = new ArrayList<String>();
        for (int i = 0; i < fileEntries.size(); i++) {
            srcPathList.add(fileEntries.get(i).getFullPath());
        }
        CompressTask task = new CompressTask(this, context, a,
                charset, outputDir, password, srcPathList, overwrite, true, compressType, null);
        task.setTaskListener(new TaskListener() {
            @Override
            public void onStart() {
                isBusy = true;
            }

            @Override
            public void onFinish() {
                isBusy = false;
                // If the page was closed while extraction ran, cleanupTempFiles left the archive
                // open, so it is closed here.
                if (isClosed()) {
                    closeArchive();
                }
            }
        });
        task.execute();
    }

    @Override
    public void onDestroy() {
        // Temp files are removed before the base class tears the page down.
        cleanupTempFiles();
        super.onDestroy();
    }

    /**
     * Deletes the cached temp files, empties the temp folder, and closes the archive unless an
     * extraction is running. When the activity was started with the isTmpFile extra, the archive
     * file itself is deleted along with its parent directory; File.delete removes a directory only
     * when it is empty.
     */
    private void cleanupTempFiles() {
        for (File file: extractedFiles.values()) {
            if (file.exists()) {
                file.delete();
            }
        }
        extractedFiles.clear();

        ensureTempDir();

        boolean isTmpFile = false;
        Activity activity = getActivity();
        if (activity != null) {
            isTmpFile = activity.getIntent().getBooleanExtra("isTmpFile", false);
        }
        if (isTmpFile) {
            String path = PathUtils.getArchiveFilePath(archivePath);
            if (path == null) {
                return;
            }
            File file = new File(path);
            file.delete();
            file.getParentFile().delete();
        }

        // Closing is skipped while CompressTask runs; its onFinish closes the archive later if the
        // page is closed by then.
        if (!isBusy) {
            closeArchive();
        }
    }

    /**
     * Cancels any running operation, releases the engine and then closes the archive. A close
     * failure is only printed, and the field stays set, so getArchive still returns the closed
     * instance.
     */
    protected void closeArchive() {
        if (archive != null) {
            archive.cancel();
            archive.release();

            try {
                archive.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public File getCurrentEntry() {
        return this.currentFile;
    }

    public Archive getArchive() {
        return this.archive;
    }

    /**
     * Called through uiHandler when a load attempt ends, whether it succeeded or failed.
     */
    public interface OnArchiveLoadListener {
        void onLoad(ArchiveFileGridViewWrapper view);
    }
}
