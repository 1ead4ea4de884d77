/*
 * Records which files were opened and lists them back by category and time range, using the
 * DbHelper table latestOpen with path, timestamp and category columns.
 */
package app.promo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.PathUtils;

import java.util.LinkedList;
import java.util.List;

public class RecentFiles {
	/**
	 * Created eagerly when the class loads; the private constructor makes this the single
	 * instance.
	 */
	private static RecentFiles instance = new RecentFiles();

	private final DbHelper store;

	public static RecentFiles getInstance() {
		return instance;
	}
	
	private RecentFiles() {
		super();
		this.store = DbHelper.getInstance();
	}
	
	public final void recordOpen(final String path) {
		// Classification runs on the calling thread before any background task, so skipped
		// categories never reach the executor.
		final int category = FileCategory.classify(path, PathUtils.getExtension(path));
		
		// Category 100 is not recorded
		if (category == 100) {
			return;
		}

		Runnable task = new Runnable() {
			@Override
			public void run() {
				// The time is taken when the task runs, not when recordOpen was called, so a
				// delayed task stores a later timestamp.
				long timestamp = System.currentTimeMillis();

				ContentValues values = new ContentValues();
				values.put("path", PathUtils.normalizePath(path));
				values.put("timestamp", timestamp);
				values.put("category", category);
				
				store.save("latestOpen", values);
			}
		};
		
		BackgroundExecutor.execute(task);
	}
	
	/**
	 * betweenTime must hold at least two elements; either may be null to leave that side of the
	 * range open.
	 */
	public final List<Pair<String, Long>> listRecent(
			int category, Long[] betweenTime) {

		StringBuilder sb = new StringBuilder();
		sb.append("category");
		sb.append('=').append(category);

		// For category 3 and bounds {1000, 2000} the clause is category=3 AND timestamp>1000 AND
		// timestamp<=2000, so the lower bound is exclusive and the upper inclusive.
		if (betweenTime[0] != null) {
			sb.append(" AND ").append("timestamp");
			sb.append('>').append(betweenTime[0]);
		}

		if (betweenTime[1] != null) {
			sb.append(" AND ").append("timestamp");		
			sb.append("<=").append(betweenTime[1]);
		}

		String selection = sb.toString();

		String[] projection = new String[] {
				"path", "timestamp" };

		// The callback appends one path and timestamp pair per row in the order the query returns
		// them, newest first by the given sort.
		final List<Pair<String, Long>> results = new LinkedList<Pair<String, Long>>();

		DbHelper.CursorCallback callback = new DbHelper.CursorCallback() {
			@Override
			public void onRow(Cursor cursor) {
				Pair<String, Long> item = new Pair<String, Long>(
						cursor.getString(0), cursor.getLong(1));
				results.add(item);
			}
			
			@Override
			public void onEnd(Cursor cursor) {
			}
		};

		store.query(callback, "latestOpen", 
				projection, selection, "timestamp DESC");
		
		return results;
	}
}
