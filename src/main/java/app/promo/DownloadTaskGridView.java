/*
 * Shows every task held by the shared TaskManager as a one-column page of download rows, and lets
 * the user drive each task from its status area. refresh wraps each task in a TaskPathInfo entry
 * and hands the list to the adapter. The adapter binds each entry's "task" extra to a reusable
 * TaskItemView and records every view it creates in taskViews, so findTaskView can look one up by
 * task. Page lifecycle callbacks walk the same task list to pause, start or resume pausable tasks.
 * PostTaskListener posts a change notification after a task finishes when the task's data asks for
 * a reload.
 */
package app.promo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ez.explorer.pop.view.utils.FileOpener;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.explorer.view.BasePage;
import com.ez.explorer.view.GridAdapter;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileLocation;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;
import com.explorer.file.manager.cleanersuper.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DownloadTaskGridView extends BasePage {
    /**
     * One listener instance is shared by all rows; each start from status 5 points it at that
     * row's entry before registering it.
     */
    PostTaskListener taskListener = new PostTaskListener();

    /**
     * The same list object is reused: it is cleared and refilled on every refresh and then handed
     * to setItems.
     */
    private List<FileEntry4> taskItems = new LinkedList<>();
    private TaskManager taskManager = TaskManager.getInstance();
    /**
     * Holds each TaskItemView the adapter creates, in creation order; the shown code only adds to
     * it, so it grows with every view holder RecyclerView creates.
     */
    List<TaskItemView> taskViews = new LinkedList<>();

    public DownloadTaskGridView(Activity ctx, PageContext context, PageListener pageListener) {
        super(ctx, context, pageListener);
    }


    @Override
    protected void initAdapter() {
        // A GridLayoutManager with a span count of 1 lays the rows out as a single vertical
        // column.
        recyclerView.setLayoutManager(layoutManager = new android.support.v7.widget.GridLayoutManager(activity, 1));
        adapter = new GridAdapter<FileEntry4>() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
                bindItemHolder((ItemViewHolder) holder, pos);
            }


            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createItemHolder(parent, viewType);
            }

            @Override
            public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
                FileTask t = (FileTask) getItem(0).getExtra("task");
                TaskItemView dv = new TaskItemView(activity, t);
                // The TaskItemView is stored as the row view's tag so that bindItemHolder can
                // recover it from a recycled holder.
                dv.getView().setTag(dv);
                taskViews.add(dv);
                return new ItemViewHolder(dv.getView());
            }

            @Override
            public void bindItemHolder(final ItemViewHolder holder, final int position) {
                final FileTask t = (FileTask) getItem(position).getExtra("task");

                final TaskItemView item = (TaskItemView) holder.itemView.getTag();
                // A recycled row may still hold the task of an earlier position, so it is unbound
                // before the task for this position is bound.
                item.unbind();
                item.bindTask(t);
                item.setSelectionMode(selectMode);
                item.setChecked(isItemSelected(position));
                holder.itemView.setFocusable(true);
                // A plain tap on the row only toggles selection while select mode is on; outside
                // select mode it does nothing here.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectMode) {
                            toggleSelection(position);
                        }
                    }
                });
                // Long press and the more button are wired only when a page item listener exists;
                // otherwise any long-click listener left from an earlier binding is cleared.
                if (itemClickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Outside select mode a long press selects this position; in select
                            // mode it is consumed with no effect, because returning true ends the
                            // event.
                            if (!selectMode) {
                                toggleSelection(position);
                            }
                            return true;
                        }
                    });
                    item.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The more button reports this row's position to the page listener
                            // with both boolean flags set to true.
                            itemClickListener.onItemClick(recyclerView, holder.itemView, position, true, true);
                        }
                    });
                } else {
                    holder.itemView.setOnLongClickListener(null);
                }
                item.statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the status area are ignored while the page is in editing mode.
                        if (isEditing())
                            return;
                        FileTask ft = item.getTask();

                        // The status is read once, so the check for 4 below uses the value from
                        // before any start, pause or resume call made in this same tap.
                        int state = ft.getStatus();
                        if (!(ft instanceof DownloadTask)) {
                        } else if (state == 1) {
                            item.getTask().start();
                        } else if (state == 2) {
                            item.getTask().pause();
                        } else if (state == 5) {
                            // Before a task with status 5 starts, the shared listener is pointed
                            // at this row's entry and registered, and the row is re-bound, so a
                            // reload notification after the task covers this entry.
                            taskListener.setCurrentItem(getItem(position));
                            item.getTask().addListener(taskListener);
                            item.bindTask(item.getTask());
                            item.getTask().start();
                        } else if (state == 3) {
                            item.getTask().resume();
                        }
                        // This check sits outside the chain above and applies to any task type: a
                        // task with status 4 opens its "target" path.
                        if (state == 4) {
                            //open file
                            try {
                                final String path = ft.getData().optString("target");
                                // A non-local path is opened directly; a local one is opened only
                                // if it still exists, otherwise a toast names the task's "title".
                                if (!PathUtils.isLocalPath(path) || FileSystem.getInstance().exists(path)) {
                                    FileOpener.open(getHostActivity(), path, path);
                                } else {
                                    ToastUtils.show(activity, activity.getString(R.string.object_not_found_msg,
                                            ft.getData().optString("title")), Toast.LENGTH_SHORT);
                                }
                            } catch (FileSystemException e) {
                                // A FileSystemException while opening is only logged; the user
                                // sees no message.
                                Logger.d("TaskGridViewWarpper", "Ignore error when open file in download manager");
                            }
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // The observer reacts only to full onChanged notifications; the empty view appears only
        // after refresh has set loaded, so an empty adapter before the first load keeps it hidden.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                if (adapter.getItemCount() == 0 && loaded) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });
    }

    /**
     * Linear scan that compares tasks by reference; returns null when no created view holds the
     * task.
     */
    public TaskItemView findTaskView(FileTask task) {
        for (TaskItemView v : taskViews) {
            if (v.getTask() == task) {
                return v;
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        startPendingTasks();
    }

    @Override
    public void onPause() {
        // Tasks are handled before the base class pause runs.
        pauseActiveTasks();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Runs the same resume pass as onResume, then, after the base teardown, offers the
        // exit-download rate prompt.
        startPendingTasks();
        super.onDestroy();

        FeedbackRateHelper.showExitDownloadRate(activity);
    }

    @Override
    public String getPath() {
        return currentPath;
    }

    @Override
    public void browse(String d, TypedMap params) {
        this.currentPath = d;
        currentLocation = new FileLocation(d);
        refresh(true);
    }

    @Override
    public FileEntry4 getCurrentFile() {
        // This page has no home file, so the current file is always null.
        return getHomeFile();
    }

    @Override
    public void refresh(boolean forceReload) {
        // loaded is set before items are pushed so that the data observer can show the empty view
        // if the task list comes back empty.
        loaded = true;
        if (refreshTaskItems() == 0) {
            showEmptyMessage(R.string.no_download_task_found_message);
        }
    }

    @Override
    public void onViewClick(int viewId) {
    }

    @Override
    public FileEntry4 getHomeFile() {
        return null;
    }

    /**
     * Only PausableTask instances are touched: status 2 gets pause(), status 1 or 5 gets start(),
     * and any other status is left as it is.
     */
    private void pauseActiveTasks() {
        for (FileTask task : taskManager.getTasks()) {
            if (task instanceof PausableTask) {
                if (task.getStatus() == 2) {
                    task.pause();
                } else if (task.getStatus() == 1 || task.getStatus() == 5) {
                    task.start();
                }
            }
        }
    }

    /**
     * Calls resume() on each PausableTask whose status is 3; tasks in any other status are left
     * alone.
     */
    private void startPendingTasks() {
        for (FileTask task : taskManager.getTasks()) {
            if (task.getStatus() == 3 && task instanceof PausableTask) {
                task.resume();
            }
        }
    }

    /**
     * Rebuilds the entries in the manager's task order and returns their count; a count of zero
     * makes refresh show the no-tasks message.
     */
    private int refreshTaskItems() {
        List<FileTask> pendingTasks = taskManager.getTasks();

        taskItems.clear();


        for (FileTask task : pendingTasks) {
            taskItems.add(new TaskPathInfo(task));

        }
        setItems(taskItems);
        return taskItems.size();
    }

    /**
     * Holds at most one entry, the row last started from status 5; setCurrentItem(null) leaves the
     * list empty.
     */
    class PostTaskListener implements TaskStateListener {
        ArrayList<FileEntry4> currentItems = new ArrayList<>();

        public void setCurrentItem(FileEntry4 p) {
            currentItems.clear();
            if (p != null) {
                currentItems.add(p);
            }
        }

        @Override
        public void onPostTask(FileTask ft, boolean completed) {
            // Only tasks whose data has "need_reload" set to true trigger a notification, whatever
            // the completed flag; it is posted to the page handler rather than sent from the
            // calling thread.
            if (ft.getData().optBoolean("need_reload")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FileChangeNotifier.notifyChanged(currentItems);
                    }
                });
            }
        }
    }


}
