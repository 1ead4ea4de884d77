/*
 * Builds and drives one task-list row for a FileTask: a progress panel for states 1, 2, 3 and 5,
 * and a done panel with name, size and end time for state 4. bindTask attaches the row to a task,
 * moving the progress and status listeners (and the popup listener for a DownloadTask) off any
 * previously bound task. unbind detaches them so the row can be reused. Status callbacks are
 * posted onto the progress view's handler and check the bound task again, so a late event for a
 * replaced task is dropped. The shared lock guards the progress view's reads of the task against
 * unbind clearing it.
 */
package app.promo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.ActionProgress;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.dialog.CopyProgressDialog;
import com.ez.explorer.ui.notification.NotificationItem;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.impl.local.LocalFileOps2;
import com.ez.fs.util.FileSizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskItemView {

	/**
	 * Holds the currently bound task, or null after unbind. The progress view's formatSizes reads
	 * it under lock.
	 */
	private FileTask task;
	private Object lock = new Object();

	private View itemView;

	private ImageView iconView;

	private ViewGroup donePanel;
	private ViewGroup progressPanel;

	public View statusLayout;
	private TextView statusText;
	private ImageView statusIcon;
	public ImageView moreButton;
	private CheckBox checkBox;
	private ProgressView progressView;

	private Context context;
	private ThemeManager theme;
	private NotificationItem notification = null;
	private ActionProgress popup = null;

	/**
	 * While true, multi-select is active and updateState also keeps the status button hidden.
	 */
	private boolean inSelectionMode = false;

	/**
	 * Create a view item of task list
	 */
	public TaskItemView(Context activity, FileTask task) {
		this.context = activity;
		this.theme = ThemeManager.getInstance();

		itemView = ThemedLayoutInflater.wrap(this.context).inflate(R.layout.task_grid_view_item,
				null);

		iconView = (ImageView) itemView.findViewById(R.id.task_icon);

		donePanel = (ViewGroup) itemView.findViewById(R.id.done_panel);
		progressPanel = (ViewGroup) itemView.findViewById(R.id.progress_panel);
		statusLayout = itemView.findViewById(R.id.task_item_status_ll);

		statusText = (TextView) itemView.findViewById(R.id.task_item_status_tv);
		statusIcon = (ImageView) itemView.findViewById(R.id.task_item_status_iv);
		checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);

		// set file name color
		((TextView) itemView.findViewById(R.id.message))
				.setTextColor(ThemeManager.getInstance().getColor2(
						R.color.window_txt_color_bcc));
		moreButton = (ImageView) itemView.findViewById(R.id.grid_item_more_iv);

		// The popup listener is created once per row and attached only to DownloadTask instances.
		popup = new ActionProgress((Activity) this.context);

		// The progress view fills progressPanel and shows the task title in place of the file name
		// taken from progress paths. It reads task under lock so that unbind cannot clear it
		// mid-read.
		progressView = new ProgressView((Activity) this.context, progressPanel)
		{
			@Override
			protected String formatSizes(final BackupTaskStatus.ProgressInfo progress) {
                String result;

				synchronized (lock) {
					if (TaskItemView.this.task != null) {
						try {
							result = TaskItemView.this.task.getInfo().optString("title");
						} catch (Exception e) {
							e.printStackTrace();
							result = null;
						}
					} else {
						result = null;
					}
				}

				return result;
			}

			@Override
			protected int getLayoutId() {
				return R.id.progress_panel;
			}

		};

		bindTask(task);
	}

	/**
	 * Expects a non-null task. Listeners on the previously bound task are removed first, so the
	 * row never receives events from two tasks.
	 */
	public void bindTask(FileTask task) {
		if (this.task != null) {
			this.task.removeListener(this.statusListener);
			this.task.removeListener(this.progressView.listener2);
			this.task.removeListener(this.popup);
		}
        // The title is shown through showMessage, which writes the view directly and ignores the
        // message lock.
        progressView.showMessage(task.getInfo().optString("title"));

        // set message
        if (task.getState() != 4 && task.progress != null) {
            // For a task not in state 4 that has saved progress, the last delete counters are
            // restored right away. Without a delete total, the bar stays indeterminate until the
            // next callback.
            if (task.progress.deleteTotal > 0) {
                this.progressView.updateTotal(task.progress.deleteTotal);
                this.progressView.updateDone(task.progress.deleteDone);
            } else {
                this.progressView.startIndeterminate();
            }
        }
		task.addListener(this.progressView.listener2);
		task.addListener(this.statusListener);

        if (task instanceof DownloadTask) {
            task.addListener(this.popup);
        }
        // A PcsDownloadTask is started if it is in state 1 and resumed if it is in state 3 as soon
        // as it is bound.
        if (task instanceof PcsDownloadTask) {
            int state = task.getState();
            if (state == 1) {
                task.start();
            } else if (state == 3) {
                task.resume();
            }
        }
		this.iconView
				.setImageDrawable(IconLoader.loadIcon(String.valueOf(AudioUtils
						.getFileType(task.getInfo().optString("title")))));

		// switch state
        this.task = task;
        // task must be assigned before updateState, which reads it for the icon and the type
        // checks.
        this.updateState(task.getState());

        // restore notification
        if (task.getState() == 2 || task.getState() == 3) {
            // In states 2 and 3 the row reuses the notification stored under this task id in
            // CopyProgressDialog.activeNotifications. If none exists, any earlier notification id
            // on the task is cancelled, and a new item is created and registered. Its finish and
            // cancel hooks remove the map entry again.
            this.notification = CopyProgressDialog.activeNotifications.get(task.getTaskId());
            if (this.notification == null) {
                if (task.notificationId > 0) {
                    NotificationManager notificationManager =
                            (NotificationManager) this.context.getSystemService("notification");
                    notificationManager.cancel(task.notificationId);
                }
                this.notification =
                        new NotificationItem((Activity) this.context, this.context
                                .getString(R.string.action_download), task) {
                            @Override
                            protected void onTaskFinished(FileTask task) {
                                CopyProgressDialog.activeNotifications.remove(Long.valueOf(task.getTaskId()));
                            }

                            @Override
                            protected void onTaskCanceled(FileTask task) {
                                CopyProgressDialog.activeNotifications.remove(Long.valueOf(task.getTaskId()));
                            }
                        };
                CopyProgressDialog.activeNotifications.put(task.getTaskId(), this.notification);
            }
        }

	}

	public FileTask getTask() {
		return task;
	}

	public View getView() {
		return itemView;
	}

	/**
	 * Applies a task state to the row; it must run on the UI thread with a task bound. PCS tasks
	 * show the download_pcs label as the percent text and always keep the status button hidden.
	 */
	protected void updateState(int state) {
		this.progressView.showProgressBar();
		// set icon
		iconView.setImageDrawable(IconLoader.loadIcon(String.valueOf(AudioUtils.getFileType(task.getInfo()
                .optString("title")))));

		if (this.task instanceof PcsDownloadTask) {
			progressView.setPercentText(context.getString(R.string.download_pcs));
			progressView.percentView.setText(context.getString(R.string.download_pcs));
			statusLayout.setVisibility(View.INVISIBLE);
		} else {
			statusLayout.setVisibility(this.inSelectionMode ? View.INVISIBLE : View.VISIBLE);
			progressView.setPercentText(null);
		}

		switch (state) {
		case 1:
		case 3:
		case 5:
			this.donePanel.setVisibility(View.GONE);
			this.progressPanel.setVisibility(View.VISIBLE);
			if (this.task instanceof DownloadTask) {
				this.statusIcon.setImageResource(R.drawable.toolbar_play);
				this.statusText.setText(context.getString(R.string.action_start));
				// For a DownloadTask in state 5, the saved progress is replayed through listener2,
				// the percent text is set to the failure string, and the delete counters are
				// restored. When nothing has been done, the bar is hidden and only the title is
				// shown.
				if (state == 5) {
					this.progressView.listener2.onProgress(this.task, this.task.progress);
					progressView.setPercentText(context.getString(R.string.recommend_button_download_fail));
					progressView.updateTotal(task.progress.deleteTotal);
					progressView.updateDone(task.progress.deleteDone);
					if(task.progress.deleteDone==0){
						progressView.hideProgressBar();
						progressView.showMessage(task.getInfo().optString("title"));
					}
				}
			}
			break;
		case 2:
			this.donePanel.setVisibility(View.GONE);
			this.progressPanel.setVisibility(View.VISIBLE);
			this.progressView.showMessage(task.getInfo().optString("title"));
			if (this.task instanceof DownloadTask) {
				this.progressView.setPercentText(null);

				this.statusIcon.setImageResource(R.drawable.toolbar_pause);
				this.statusText.setText(context.getString(R.string.action_pause));
			}
			break;
		// State 4 switches to the done panel and fills it with the title, size and end time from
		// the task info.
		case 4:
			this.donePanel.setVisibility(View.VISIBLE);
			this.progressPanel.setVisibility(View.GONE);

			TextView message = (TextView) donePanel.findViewById(R.id.message);
            TextView sizeView = (TextView) donePanel.findViewById(R.id.size);
            TextView dateView = (TextView) donePanel.findViewById(R.id.date);

			message.setText(task.getInfo().optString("title"));

			//修改为路径不存在时，文件名显示红色;或者显示[delete source sucessfully]
			String path = task.getInfo().optString("target");
			// When the target is a local path that no longer exists, the title gets the
			// missing-target colour, with the delete_sucessfully_message text appended in
			// parentheses after its quotes are stripped.
			if (PathUtils
					.isLocalPath(path) && !LocalFileOps2.exists(path)) {
				message.setTextColor(theme.getColor2(R.color.task_target_missing));
				String success = context.getString(R.string.delete_sucessfully_message,
						"").replaceAll("\"", "").trim();
				message.setText(message.getText() + "  (" + success + ")");
			} else {
				message.setTextColor(theme.getColor2(R.color.window_txt_color_bcc));
			}

            sizeView.setText(FileSizeFormatter.formatSize(task.getInfo().optLong("size")));

            dateView.setText(DATE_FORMAT.format(new Date(task.getInfo().optLong(
							"end_time"))));
			this.statusIcon.setImageResource(R.drawable.toolbar_open);
			this.statusText.setText(context.getString(R.string.action_open));
			if (this.inSelectionMode) {
				this.statusLayout.setVisibility(View.INVISIBLE);
			} else {
				statusLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Unbind binded task.
	 */
	public void unbind() {
		// Resets the progress view and the selection before detaching, so a reused row starts out
		// blank.
		this.progressView.reset();
		this.setChecked(false);
		this.setSelectionMode(false);

		synchronized (this.lock) {
			if (this.task != null) {
				this.task.removeListener(this.progressView.listener2);
				this.task.removeListener(this.statusListener);
				this.task.removeListener(this.popup);
				this.task = null;
			}
		}
	}

	/**
	 * A checked row gets the pressed background; unchecking removes the background entirely.
	 */
	public void setChecked(boolean checked) {
		this.checkBox.setChecked(checked);
		if (checked) {
			this.itemView.setBackgroundColor(ThemeManager.getInstance().getColor2(
					R.color.window_bg_press_color));
		} else {
			this.itemView.setBackgroundDrawable(null);
		}
	}

	/**
	 * Leaving selection mode does not show statusLayout again; the next updateState does that.
	 */
	public void setSelectionMode(boolean multiple) {
		this.inSelectionMode = multiple;
		if (this.inSelectionMode) {
			this.checkBox.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.GONE);
			statusLayout.setVisibility(View.INVISIBLE);
		} else {
			this.checkBox.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.VISIBLE);
		}
	}

	private final TaskStatusListener statusListener = new TaskStatusListener() {

		@Override
		public void onTaskStatusChange(final FileTask task, int action, final int state) {
			// Events from a task this row no longer holds are dropped here, and checked again
			// inside the posted runnable, because the row may be rebound before the runnable runs.
			if (task != TaskItemView.this.task) {
				// skip the invalid task status
				return;
			}

			TaskItemView.this.progressView.handler.post(new Runnable() {
				@Override
				public void run() {
					if (task == TaskItemView.this.task) {
						updateState(state);
					}
				}
			});
		}
	};
	/**
	 * A shared formatter for end times, written as year-month-day followed by 24-hour time with
	 * seconds.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

}
