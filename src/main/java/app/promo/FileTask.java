/*
 * start records the task in a static id map, then runs runTask either on a new thread named after
 * its id or on the caller. runTask sets the thread-local current task, sets status 2 and calls
 * execute. It then fills in a result code when the subclass set none, drops the task from the map,
 * sets status 4 or 5, and finally calls the post listeners. Cancel and pause are flags shared with
 * the worker: cancel and resume wake a worker waiting in waitIfPaused on the task's own monitor.
 * Listeners are kept by kind in copy-on-write lists, and many methods are aliases of one another.
 */
package app.promo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A background job with a status (1 waiting, 2 running, 3 paused, 4 done, 5 failed or cancelled),
 * progress, a result and listeners. Subclasses do their work in {@link #execute()}.
 */
public class FileTask {
    /**
     * Ids start at 1 and are unique across all tasks in the process.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    /**
     * Holds tasks from start until the end of runTask, so findById returns null before start and
     * after finish.
     */
    private static final Map<Long, FileTask> LIVE = new ConcurrentHashMap<>();
    /**
     * Lets code called from execute find its task without having the task passed in.
     */
    private static final ThreadLocal<FileTask> CURRENT = new ThreadLocal<>();

    private final long id = NEXT_ID.getAndIncrement();
    private final JSONObject info = new JSONObject();
    private final List<TaskStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<PostTaskListener> postListeners = new CopyOnWriteArrayList<>();
    private final List<BackupTaskStatus> progressListeners = new CopyOnWriteArrayList<>();
    private volatile boolean cancelled;
    private volatile boolean paused;
    /**
     * Null until a subclass calls setResult or runTask fills it in after execute. start clears it
     * again.
     */
    private volatile ErrorCodes result;

    protected volatile int status = 1;
    protected boolean started;
    /**
     * progress and lastProgress are this same object, so a change through any of the three fields
     * shows in all of them.
     */
    public final BackupTaskStatus.ProgressInfo state = new BackupTaskStatus.ProgressInfo();
    public final BackupTaskStatus.ProgressInfo progress = state;
    public final BackupTaskStatus.ProgressInfo lastProgress = state;
    public int notificationId;

    /** The task running on the calling thread, or null. */
    public static FileTask getCurrent() {
        return CURRENT.get();
    }

    public static FileTask findById(long id) {
        return LIVE.get(id);
    }

    public long getId() {
        return id;
    }

    public long getTaskId() {
        return id;
    }

    public int getState() {
        return status;
    }

    public int getStatus() {
        return status;
    }

    public JSONObject getInfo() {
        return info;
    }

    public JSONObject getData() {
        return info;
    }

    public void setInfo(String key, Object value) {
        try {
            info.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public void setParam(String key, Object value) {
        setInfo(key, value);
    }

    public void setTitle(String title) {
        setInfo("title", title);
    }

    public String getName() {
        return info.optString("title");
    }

    /** Adds a {@link TaskStatusListener}, {@link PostTaskListener} or {@link BackupTaskStatus}. */
    public void addListener(Object listener) {
        if (listener instanceof TaskStatusListener) {
            statusListeners.add((TaskStatusListener) listener);
        }
        if (listener instanceof PostTaskListener) {
            postListeners.add((PostTaskListener) listener);
        }
        if (listener instanceof BackupTaskStatus) {
            progressListeners.add((BackupTaskStatus) listener);
        }
    }

    public void removeListener(Object listener) {
        statusListeners.remove(listener);
        postListeners.remove(listener);
        progressListeners.remove(listener);
    }

    public void addStatusListener(TaskStatusListener listener) {
        addListener(listener);
    }

    public void addTaskStatusListener(TaskStatusListener listener) {
        addListener(listener);
    }

    public void setStatusListener(TaskStatusListener listener) {
        addListener(listener);
    }

    public void addPostTaskListener(PostTaskListener listener) {
        addListener(listener);
    }

    public void addProgressListener(BackupTaskStatus listener) {
        addListener(listener);
    }

    public void setProgress(Object listener) {
        addListener(listener);
    }

    public void start() {
        start(true);
    }

    /** Runs the task on a new thread, or on the calling one when async is false. */
    public void start(boolean async) {
        // A started task runs again only while waiting (1) or after failing (5). Running, paused
        // or finished tasks ignore the call.
        if (started && status != 1 && status != 5) {
            return;
        }
        started = true;
        // Clears what a failed run left behind, so a restart begins with no cancel request and no
        // result.
        cancelled = false;
        result = null;
        // Registered before the thread starts, so findById finds the task even before it runs.
        LIVE.put(id, this);
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runTask();
                }
            }, "FileTask-" + id).start();
        } else {
            // In a synchronous run, start returns only after the post listeners have been called.
            runTask();
        }
    }

    private void runTask() {
        // CURRENT is removed in finally, so the worker's slot is cleared even when execute throws.
        CURRENT.set(this);
        setStatus(2);
        boolean ok;
        try {
            // A cancel during execute turns even a true return into failure.
            ok = execute() && !cancelled;
        } catch (Exception e) {
            e.printStackTrace();
            // A result the subclass set before throwing is kept; otherwise the exception message
            // becomes the detail.
            if (result == null) {
                setResult(ErrorCodes.FAILED, new ErrorCodes.ErrorDetail(e.getMessage(), null));
            }
            ok = false;
        } finally {
            CURRENT.remove();
        }
        // A result set by the subclass wins. Otherwise a false return after cancel gives
        // CANCELLED, and a false return without cancel gives FAILED.
        if (result == null) {
            setResult(ok ? ErrorCodes.OK : cancelled ? ErrorCodes.CANCELLED : ErrorCodes.FAILED, null);
        }
        // The task leaves the map before the final status is set, so a status listener that sees 4
        // or 5 can no longer find it by id.
        LIVE.remove(id);
        // Post listeners run after this status change, on the same thread that ran execute.
        setStatus(ok ? 4 : 5);
        for (PostTaskListener l : postListeners) {
            l.onPostTask(this, ok);
        }
    }

    /** The work itself; returns whether it succeeded. */
    public boolean execute() {
        return true;
    }

    /**
     * Listeners get the old and new status on the thread that changed it: the worker for 2, 4 and
     * 5, and the caller for pause and resume.
     */
    protected void setStatus(int newStatus) {
        int old = status;
        status = newStatus;
        for (TaskStatusListener l : statusListeners) {
            l.onTaskStatusChange(this, old, newStatus);
        }
    }

    protected void setResult(int code, Object payload) {
        result = new ErrorCodes(code, payload);
    }

    public ErrorCodes getResult() {
        return result;
    }

    public ErrorCodes getTaskResult() {
        return result;
    }

    public ErrorCodes getError() {
        return result;
    }

    public void sendEvent(int type, Object... args) {
        onEvent(type, args);
    }

    public void onEvent(int type, Object... args) {
    }

    public void notifyState(BackupTaskStatus.ProgressInfo info) {
        for (BackupTaskStatus l : progressListeners) {
            l.onProgress(this, info);
        }
    }

    public boolean isCancelable() {
        return true;
    }

    public boolean isCancellable() {
        return isCancelable();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Only sets the flag; execute must check isCancelled or call waitIfPaused to stop. notifyAll
     * wakes a worker blocked in waitIfPaused.
     */
    public void cancel() {
        if (!isCancellable()) {
            return;
        }
        synchronized (this) {
            cancelled = true;
            notifyAll();
        }
    }

    public boolean supportsPause() {
        return false;
    }

    public void pause() {
        // Pausing works only when a subclass makes supportsPause true and the task is running. It
        // takes hold when the worker next calls waitIfPaused.
        if (supportsPause() && status == 2) {
            paused = true;
            setStatus(3);
        }
    }

    public void resume() {
        if (status != 3) {
            return;
        }
        // Clears the flag under the monitor the worker waits on, then reports running again.
        synchronized (this) {
            paused = false;
            notifyAll();
        }
        setStatus(2);
    }

    /** Blocks the working thread while the task is paused; returns false once it is cancelled. */
    protected boolean waitIfPaused() {
        synchronized (this) {
            // The loop re-checks after every wake-up. cancel ends the wait because it sets
            // cancelled before notifyAll.
            while (paused && !cancelled) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and treats the interrupt as a cancel, so the
                    // worker stops.
                    Thread.currentThread().interrupt();
                    cancelled = true;
                }
            }
        }
        return !cancelled;
    }

    /** Shows the progress notification while the task runs. */
    public void setShowNotification(boolean show) {
        if (show) {
            // Passing false does nothing; nothing here hides a notification.
            com.ez.explorer.pop.utils.FileTaskRunner.showNotification(com.ez.explorer.pop.FileExplorerApplication.getAppContext(), this);
        }
    }

    public void setDescription(String description) {
        setInfo("description", description);
    }

    // cloud (area cloud): a task run without its own dialog or notification
    public void setQuiet(boolean quiet) {
        setParam("quiet", quiet);
    }

    public void setRunInBackground(boolean background) {
        setParam("background", background);
    }

    public void setProgressListener(Object listener) {
        addListener(listener);
    }
}
