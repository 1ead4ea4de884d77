/*
 * Builds a fixed list of non-folder file entries under a container path once, at construction, and
 * serves them as list items. Entries are listed through the FileSystem singleton, sorted by the
 * given comparator, and kept only if they are audio or match the container path. Removal runs a
 * FileOperation on the item's entry, passing it the optional progress callback. The item is
 * dropped from the list only when that operation ends in state 4.
 */
package app.promo;

import android.content.Context;
import android.net.Uri;

import com.ez.explorer.pop.ActionProgress;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.utils.FileNameUtils;
import com.ez.explorer.pop.utils.StorageUtils;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.EntryType;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileLocation;
import com.ez.fs.FileSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FileList implements ListSource{
	/**
	 * Locked on itself when adding, reading by index, removing and searching.
	 */
	private List<ListItem> items = new LinkedList<ListItem>();
	private FileSystem fileSystem;
	
	private ActionProgress callback = null;
	
	public FileList(FileSystem fileSystem, String containerServerPath, String containerLocalPath, FileFilter2 filter,
                    FileComparator comparator, ActionProgress callback) {
		this.fileSystem = fileSystem;
		this.callback = callback;
		
		loadFiles(containerServerPath, containerLocalPath, filter, comparator);
	}
	
	private void loadFiles(String containerServerPath, String containerLocalPath, FileFilter2 filter,
                           FileComparator comparator) {
		
		List<FileEntry4> entries = null;
		try {
            String serverPath = PathUtils.normalize(containerServerPath);
            // After normalizing, both paths get a trailing slash, e.g. /sdcard/Music becomes
            // /sdcard/Music/.
            if (!serverPath.endsWith("/")) serverPath = serverPath + "/";
            containerLocalPath = PathUtils.normalize(containerLocalPath);
            if (!containerLocalPath.endsWith("/")) containerLocalPath = containerLocalPath + "/";
			if (filter == null) {
				boolean recursive = true;
                // Virtual and network paths are listed one level only; other paths are listed
                // recursively.
                if (PathUtils.isVirtualPath(serverPath) || PathUtils.isNetworkPath(serverPath))
					recursive = false;
				entries = FileSystem.getInstance((Context) null).listFiles(serverPath, recursive);
			} else {
				FileLocation location = new FileLocation(serverPath, containerLocalPath,
						EntryType.FOLDER, null);
				
				boolean recursive = true;
                if (PathUtils.isVirtualPath(serverPath) || PathUtils.isNetworkPath(serverPath))
					recursive = false;
				entries = FileSystem.getInstance((Context) null).listFilesFiltered(location, recursive, filter);
			}
		} catch (Exception e) {
			// Any listing failure leaves the list empty instead of propagating.
			entries = null;
		}
		if (entries == null)
			return;
		
		try {
			// A comparator failure is ignored and the entries keep their listed order.
			Collections.sort(entries, comparator);
		} catch (Exception e) {
		}
		
		for (int i = 0; i < entries.size(); i++) {
			FileEntry4 file = entries.get(i);
			if (file == null)
				continue;
			EntryType type = file.getType();
			if (type != null && type.isFolder())
				continue;
			String path = file.getPath();
			
			// Non-audio entries are kept only when their path matches the container path as passed
			// in, not its slash-terminated form.
			if (AudioUtils.isAudio(file) || PathUtils.isSamePath(path, containerServerPath)) {
				FileListItem fileItem = new FileListItem(this, fileSystem, file);
				fileItem.setName(FileNameUtils.getName(path));
				
				synchronized (items) {
					items.add(fileItem);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int indexOf(ListItem item) {
		return items.indexOf(item);
	}
	
	@Override
	public ListItem getItem(int index) {
		synchronized (items) {
			if (index >= 0 && index < items.size())
				return items.get(index);
		}
		return null;
	}

	public boolean removeItem(ListItem item) {
		FileListItem fileItem = (FileListItem) item;
		List<FileEntry4> entries = new ArrayList<FileEntry4>(1);
		
		// Items built without an entry are resolved by path through this list's file system.
		if (fileItem.getFile() == null) {
			FileEntry4 file = fileSystem.getFile(fileItem.getPath());
			entries.add(file);
		} else {
			entries.add(fileItem.getFile());
		}

		// The SD card priority passed to the operation is true only when the setting is on and the
		// item's path is on SD card storage.
		boolean sdcardPriority = AppSettings.getInstance().isSdcardPriority();
		if (sdcardPriority) {
			String path = item.getPath();
			int storage = StorageUtils.getStorageType(path);
			if (storage == StorageUtils.STORAGE_SDCARD)
				sdcardPriority = true;
			else
				sdcardPriority = false;
		}
		FileOperation runner = new FileOperation(fileSystem, entries, false, sdcardPriority);
		if (callback != null) {
			runner.setProgressListener(callback);
		}
		runner.execute(false);

		// The state is read right after execute returns; any state other than 4 leaves the item in
		// the list and returns false.
		int result = runner.getState();
		if (result != 4) {
			return false;
		}
		
		synchronized (items) {
			items.remove(item);
		}
		return true;
	}
	
	@Override
	public boolean removeItemAt(int index) {
		ListItem item = getItem(index);
		return removeItem(item);
	}

	@Override
	public ListItem findByUri(Uri uri) {
		String path = uri.getPath();
		// For search URIs the whole URI string is the target; for others it starts as the path
		// component.
		if("search".equals(uri.getScheme())) {
			path = uri.toString();
		}
		synchronized (items) {
			String itemPath;
			for (ListItem item : items) {
				itemPath = item.getPath();
				if ("file".equals(uri.getScheme()) && !itemPath.startsWith("file://")) {
					path = uri.getPath();
				} else if ("search".equals(uri.getScheme())) {
					FileListItem fileListItem = (FileListItem) item;
					if(fileListItem.getFile() != null) {
						itemPath = fileListItem.getFile().getAbsolutePath();
					}
				}  else {
					path = uri.toString();
				}
				if (PathUtils.isSamePath(itemPath, path))
					return item;
			}
		}
		return null;
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public void clear() {
		items.clear();
	}
}
