/*
 * Lists files of one category across device storage and keeps their paths in a cache file.
 * listFiles either scans every storage root and saves the result on a separate thread, or it loads
 * the cached paths. When the subclass's view is active, it then starts a ScanTask that rescans,
 * rewrites the cache if the paths changed and refreshes the current page. Reads and writes of the
 * cache file share one lock, and subclasses supply the cache path, the category, the view state
 * and the loading display.
 */
package app.promo;

import android.os.AsyncTask;
import android.os.Looper;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.explorer.view.BasePage;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileSource;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;
import com.ez.fs.impl.local.LocalFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FileListCache implements FileSource {
    /**
     * Guards the cache file so readPaths never reads while writePaths is writing, possibly on a
     * background or ScanTask thread; it is a different monitor from the one synchronized listFiles
     * takes.
     */
    private Object lock = new Object();

    @Override
    public synchronized List<FileEntry4> listFiles(FileEntry4 fileEntry, FileFilter2 fileFilter, TypedMap cfg) throws FileSystemException {
        // 这里就是查找文件的地方
        List<FileEntry4> result = null;
        File f = new File(getCachePath());
        boolean refresh = cfg.getBoolean("refresh");
        // A missing cache file or a true "refresh" flag forces a full synchronous scan; its result
        // is returned at once while the file write happens on another thread.
        if (!f.exists() || refresh) {
            result = scanAll();
            saveInBackground(result);
        } else {
            result = loadEntries();
            // loadEntries gives null only when the current FileTask was cancelled mid-load.
            if(result == null) return null;

            // Gives this thread a Looper before the ScanTask is created below, since listFiles may
            // run on a worker thread.
            if(Looper.myLooper() == null){
                Looper.prepare();
            }
            //刷新当前视图的当前目录
            if(isActiveView()) {
                FileExplorerActivity activity = FileExplorerActivity.getInstance();
                if(activity == null) return null;

                BasePage view = activity.getCurrentPage();
                if(view == null) return null;

                // The cached list is returned right away; the rescan runs later and refreshes the
                // page only if its paths differ from these entries.
                new ScanTask(view, result).execute();

                // Runs as soon as the task is queued, not when the rescan finishes.
                setLoading(false);


            }
        }
        return result;
    }

    /**
     * Turns cached paths into LocalFile entries and drops paths that no longer exist on disk, so
     * the list can be shorter than the cache file; cancellation of the current FileTask yields
     * null.
     */
    protected List<FileEntry4> loadEntries() {
        List<String> list = readPaths();
        List<FileEntry4> result = new ArrayList<FileEntry4>();
        FileTask task = FileTask.getCurrent();
        for (int i = 0; i < list.size(); i++) {
            if(task != null && task.isCancelled()){
                return null;
            }
            File f = new File(list.get(i));
            if (f.exists()) {
                result.add(new LocalFile(f));
            }
        }
        return result;
    }

    /**
     * Reads the cache file line by line under the lock and skips empty lines; a cancelled task or
     * any IOException, including a missing file, yields an empty list rather than null.
     */
    protected List<String> readPaths() {
        FileTask task = FileTask.getCurrent();
        synchronized (lock) {
            List<String> result = new ArrayList<String>();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(getCachePath())));
                String line = null;
                while ((line = br.readLine()) != null) {
                    if(task != null && task.isCancelled()){
                        return new ArrayList<String>();
                    }
                    if (line.length() > 0) {
                        result.add(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return new ArrayList<String>();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ioException) {
                    }
                }
            }
            return result;
        }
    }

    protected void saveInBackground(final List<FileEntry4> entries) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveEntries(entries);
            }
        }).start();
    }

    protected void saveEntries(List<FileEntry4> entries) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < entries.size(); i++) {
            list.add(entries.get(i).getAbsolutePath());
        }
        writePaths(list);
    }

    /**
     * Overwrites the cache file with one absolute path per line and creates missing parent
     * directories first; on a FileNotFoundException the trace is printed and nothing is written.
     */
    protected void writePaths(List<String> paths) {
        synchronized (lock) {
            PrintWriter printWriter = null;
            try {
                File f = new File(getCachePath());
                File dir = f.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(getCachePath())));
                for (int i = 0; i < paths.size(); i++) {
                    printWriter.println(paths.get(i));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (printWriter != null) {
                    printWriter.close();
                }
            }
        }
    }

    private List<FileEntry4> scanAll() throws FileSystemException {
        List<String> temp = new ArrayList<>();
        temp.addAll(PathUtils.getStoragePaths());
        // Sorting puts each root before every longer root that starts with it, so the inner loop
        // only checks earlier roots to skip nested ones. For example, with "/storage/emulated/0"
        // and "/storage/emulated/0/usb", the second starts with the first and is not searched
        // again.
        Collections.sort(temp);
        List<FileEntry4> result = new ArrayList<>();

        for (int i = 0; i < temp.size(); i++) {
            boolean inside = false;
            for (int j = 0; j < i; j++) {
                if (temp.get(i).startsWith(temp.get(j))) {
                    inside = true;
                    break;
                }
            }
            if (inside) {
                continue;
            }
            result.addAll(searchCategory(temp.get(i)));
        }
        return result;
    }

    private List<FileEntry4> searchCategory(String root) throws FileSystemException {
        String category = getCategory();
        List<FileEntry4> fileList = FileSystem.getInstance().search(root, "searchPath=" + root + "&&category=" + category + "&&recursion=true");
        return fileList;
    }

    /**
     * Rescans in the background after the cached entries were shown; onPostExecute runs on the
     * main thread and refreshes the page only when doInBackground returns a non-null list.
     */
    class ScanTask extends AsyncTask<String, List<FileEntry4>, List<FileEntry4>> {
        private BasePage view;
        private List<FileEntry4> entries;

        public ScanTask(BasePage view, List<FileEntry4> entries) {
            this.view = view;
            this.entries = entries;
        }

        @Override
        protected List<FileEntry4> doInBackground(String... params) {
            List<FileEntry4> result = null;
            try {
                result = scanAll();
                // Only a changed result is saved, here on the task thread, and returned; an
                // unchanged scan returns null so no refresh happens, and a FileSystemException
                // also leaves result null.
                if (!sameEntries(entries, result)) {
                    saveEntries(result);
                } else {
                    return null;
                }

            } catch (FileSystemException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<FileEntry4> files) {
            showResult(files);
        }

        protected void showResult(List<FileEntry4> result) {
            if (result != null && view != null && !view.isDestroyed()) {
                view.refresh(true);
            }
        }

        /**
         * Compares by absolute path and in order. For example, cached [a, b] against a scan of [b,
         * a] counts as changed and causes a rewrite and a refresh.
         */
        private boolean sameEntries(List<FileEntry4> list1, List<FileEntry4> list2) {
            if (list1.size() != list2.size()) {
                return false;
            }
            for (int i = 0; i < list1.size(); i++) {
                if (!list1.get(i).getAbsolutePath().equals(list2.get(i).getAbsolutePath())) {
                    return false;
                }
            }
            return true;
        }
    }

    protected abstract boolean isActiveView();

    /**
     * The cache supports listing only: every path reports readable but not writable, and the
     * lookup and stream methods below return null.
     */
    @Override
    public boolean isReadable(String entrypath) {
        return true;
    }

    @Override
    public boolean isWritable(String entrypath) {
        return false;
    }

    @Override
    public FileEntry4 getFile(String entrypath) {
        return null;
    }

    @Override
    public InputStream getInputStream(String entrypath) {
        return null;
    }

    @Override
    public OutputStream getOutputStream(String entrypath, boolean append) {
        return null;
    }

    @Override
    public OutputStream getOutputStream(String entrypath, TypedMap cfg) {
        return null;
    }

    protected abstract void setLoading(boolean loading);

    protected abstract String getCachePath();

    protected abstract String getCategory();
}
