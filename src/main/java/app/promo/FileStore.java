/*
 * Keeps one file table in step with in-memory file records by queuing inserts, updates and
 * removals as tasks handed to post and writing them to the database in batches. Each task type
 * adds its item to its own buffer and writes the whole buffer once it reaches 100 entries.
 * FlushTask opens the database and deletes every id still listed in filesByPid. It then writes
 * whatever each buffer holds, reports through done and closes the database. loadByPid reads rows
 * straight from the table under the object lock, apart from the buffers.
 */
package app.promo;

import android.database.Cursor;

import com.ez.explorer.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileStore extends BaseStore {

	/**
	 * Maps a parent id to file records; FlushTask deletes the id of each record listed here from
	 * the table. Created by init.
	 */
	private Map<Long, List<BaseItem>> filesByPid;

	private final String path;

	private List<FileItem> modified;

	/**
	 * A set, so queuing a FileItem equal to one already queued leaves the count unchanged and it
	 * is inserted once.
	 */
	private Set<FileItem> added;
	private List<FileItem> removed;
	
	public FileStore(String tblName) {
		super();
		this.path = tblName;
		
		modified = new ArrayList<FileItem>(100);
		
		added = new HashSet<FileItem>();
		removed = new ArrayList<FileItem>(100);
	}
	
	@Override
	protected String getTableName() {
		return path;
	}
	
	@Override
	protected final void init() {
		filesByPid = new HashMap<Long, List<BaseItem>>();
	}

	/**
	 * Builds a new FileItem per row with only id, last-modified time and name taken from the
	 * table; the other two constructor values are null and 0.
	 */
	public final List<BaseItem> loadByPid(long pid) {
		synchronized (this) {
			final List<BaseItem> files = new ArrayList<BaseItem>(200);
			DbHelper.CursorCallback callback = new DbHelper.CursorCallback() {

				@Override
				public void onRow(Cursor cursor) {
					long id = cursor.getLong(0);
					long lm = cursor.getLong(1);
					String name = cursor.getString(2);
					
		    		BaseItem item = new FileItem(id, null, name, lm, 0L);
		    		files.add(item);
				}
				
				@Override
				public void onEnd(Cursor cursor) {
				}
			};
			
			String[] cols = new String[] { "_id", "lastmodified", "name" };
			// pid is a long, so the concatenated clause holds only digits and an optional minus
			// sign.
			String where = "pid="+pid;
			
			// With 450 matching rows the queries use offsets 0, 200 and 400 and return 200, 200
			// and 50; the 50 ends the loop. With exactly 400 rows a third query returns 0 and ends
			// it.
			int offset = 0;
			
			// Read the rows in pages of 200 until a short page is returned
			while(true) {
				int ret = db.query(callback, path, cols, where, null, null, offset + "," + 200);
				
				if (ret < 200) {
					break;
				}
				
				offset += ret;
			}
			
			return files;
		}
	}

	public void insert(FileItem file) {
		post(new InsertTask(file));
	}

	public void update(FileItem file) {
		post(new UpdateTask(file));
		Logger.d("FileStore", "add file to update:" + file);
	}

	public void remove(FileItem file) {
		post(new RemoveTask(file));
		Logger.d("FileStore", "add file to remove:" + file);
	}

	public void flush(BaseStore.FlushListener listener) {
		post(new FlushTask(listener));
	}

	private class FlushTask implements Runnable {

		private final BaseStore.FlushListener listener;

		public FlushTask(BaseStore.FlushListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void run() {
			// Opens the connection before any write in this task; the matching close comes last,
			// after done has been called.
			db.open();
			
			if (!isCancelled() && filesByPid != null && !filesByPid.isEmpty()) {
				//清掉所有遗留数据
				Logger.e("FileStore", "去掉残留的文件从:" + getTableName());
				Set<Map.Entry<Long, List<BaseItem>>> entrys = filesByPid.entrySet();
				Iterator<Map.Entry<Long, List<BaseItem>>> iter = entrys.iterator();
				while(iter.hasNext()) {
					Map.Entry<Long, List<BaseItem>> e = iter.next();
					List<BaseItem> files = e.getValue();
					if (files != null && !files.isEmpty()) {
						List<Long> ids = new ArrayList<Long>(files.size());
						for (BaseItem file : files) {
							Logger.e("FileStore", "去掉残留的文件:" + file.getPath() + ":" + ((FileItem)file).getName());
							ids.add(file.getId());
						}
						
						db.deleteIds(getTableName(), ids);
					}
				}
			}
			
			// Removals are written before insertions and insertions before updates, and each
			// buffer is cleared only after its write and listener call.
			if (!removed.isEmpty()) {
				Logger.i("FileStore", "flush trash files from db:" + getTableName());
				db.delete(getTableName(), removed);

				if (listener != null) {
					// The listener may receive onFlushed twice in one flush, once with the removed
					// list and once with the added set, each before that buffer is cleared.
					listener.onFlushed(removed);
				}

				removed.clear();
			}

			if (!added.isEmpty()) {
				Logger.i("FileStore", "flush new files into db:" + getTableName());
				db.insert(getTableName(), added);

				if (listener != null) {
					listener.onFlushed(added);
				}

				added.clear();
			}

			if (!modified.isEmpty()) {
				Logger.i("FileStore", "flush modify files into db:" + getTableName());
				db.updateAll(getTableName(), modified);

				modified.clear();
			}

			done(listener);
			db.close();
		}
	}

	private class RemoveTask implements Runnable {

		private FileItem file;

		public RemoveTask(FileItem file) {
			super();
			this.file = file;
		}

		@Override
		public void run() {
			removed.add(file);

			// Exactly 100 triggers the batch delete and clear, so the buffer holds at most 100
			// entries; smaller batches wait for FlushTask.
			if (removed.size() == 100) {
				db.delete(getTableName(), removed);
				removed.clear();
			}
		}
	}

	private class UpdateTask implements Runnable {

		private FileItem file;

		public UpdateTask(FileItem file) {
			super();
			this.file = file;
		}

		@Override
		public void run() {
			modified.add(file);

			// Same 100-entry batching as removals; fewer pending updates are written by FlushTask.
			if (modified.size() == 100) {
				db.updateAll(getTableName(), modified);
				modified.clear();
			}
		}
	}

	private class InsertTask implements Runnable {

		private FileItem file;

		public InsertTask(FileItem file) {
			super();
			this.file = file;
		}

		@Override
		public void run() {
			added.add(file);
			// Because added is a set, a duplicate adds nothing and the count can stay below 100
			// until a distinct item arrives.
			if (added.size() == 100) {
				db.insert(getTableName(), added);

				added.clear();
			}
		}
	}
}
