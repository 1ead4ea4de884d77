/*
 * Presents a task as a file entry. The name is the task title. The path is the download URL for a
 * DownloadTask with a non-empty URL, otherwise the target. Missing values become empty strings.
 */
package app.promo;

import com.ez.explorer.util.StringUtils;
import com.ez.fs.FileEntry2;

/**
 * File path information for a running/completed task.
 *
 */
class TaskPathInfo extends FileEntry2 {

	private FileTask task = null;

	public TaskPathInfo(FileTask task) {
		this.task = task;
		// The task is also kept as the extra under the key "task".
		this.putExtra("task", task);
	}

	@Override
	public String getName() {
		String title = this.task.getInfo().optString("title");
		if (title == null) {
			title = "";
		}

		return title;
	}

	@Override
	public String getPath() {
		if (this.task instanceof DownloadTask) {
			String url = ((DownloadTask) this.task).getUrl();
			if (StringUtils.isNotEmpty((CharSequence)url)) {
				return url;
			}
		}

		String url = this.task.getInfo().optString("target");
		if (StringUtils.isEmpty((CharSequence)url)) {
			url = "";
		}

		return url;
	}

	@Override
	public String getAbsolutePath() {
		return this.getPath();
	}
}
