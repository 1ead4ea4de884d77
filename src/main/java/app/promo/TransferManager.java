/*
 * Wraps FileTransferDb in a process-wide singleton that builds record objects, forwards reads and
 * writes, and tells one registered listener about changes. Only clearAll notifies the listener
 * itself. After addRecord, a caller must call notifyChanged for the listener to hear of the new
 * record.
 */
package app.promo;

import com.ez.explorer.util.AudioUtils;
import com.ez.fs.FileEntry;

import java.util.List;
import java.util.Map;

public class TransferManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance. The
     * lock is taken only while instance is null.
     */
    private static volatile TransferManager instance;
    private FileTransferDb database = new FileTransferDb();
    private TransferListener listener;

    public interface TransferListener {
        void onChanged();
    }

    public static TransferManager getInstance() {
        if (instance == null) {
            synchronized (TransferManager.class) {
                if (instance == null) {
                    instance = new TransferManager();
                }
            }
        }
        return instance;
    }

    private TransferManager() {
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    public Map<String, List<TransferRecord>> getGroupedRecords() {
        return database.getGroupedRecords();
    }

    public void addRecord(String filePath, int fileType, long transferTime,
                          String userName, int transferFlag, String timesFlag, String displayName) {
        TransferRecord record = new TransferRecord();
        record.filePath = filePath;
        record.fileType = fileType;
        record.transferTime = transferTime;
        record.userName = userName;
        record.transferFlag = transferFlag;
        record.timesFlag = timesFlag;
        record.displayName = displayName;
        // The boolean from insertRecord is dropped, so the caller is not told when a write fails.
        database.insertRecord(record);
    }

    public void notifyChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void clearAll() {
        database.clearAll();
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void addRecords(List<FileEntry> files) {
        // For each entry, deletes the row whose path equals the entry's path and whose transfer
        // time equals the size field read after casting the entry to FileEntry3. Nothing is
        // inserted, and the listener is not notified.
        for (FileEntry file : files) {
            database.deleteRecord(file.getPath(), ((FileEntry3) file).size);
        }
    }

    public int getFileType(String fileName) {
        // The checks run in order, so a name matched by more than one check gets the lowest
        // number. A name matching none gets 5.
        if (AudioUtils.isFirstFileType(fileName)) {
            return 1;
        } else if (AudioUtils.isSecondFileType(fileName)) {
            return 2;
        } else if (AudioUtils.isThirdFileType(fileName)) {
            return 3;
        } else if (AudioUtils.isFourthFileType(fileName)) {
            return 4;
        } else {
            return 5;
        }
    }

    public void reset() {
        this.listener = null;
        this.database = null;
        // Clearing the static field makes the next getInstance build a new manager with its own
        // database helper.
        instance = null;
    }

    public List<TransferRecord> getRecordsByType(int fileType) {
        return database.getRecordsByType(fileType);
    }

    public Map<Integer, Integer> countNewRecords(Map<Integer, Long> lastOpenTimes) {
        return database.countNewRecords(lastOpenTimes);
    }
}
