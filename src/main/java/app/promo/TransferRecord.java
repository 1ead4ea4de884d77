package app.promo;

/**
 * One row of the transfer history (fileTransfer.db). transferFlag 0 sent, 1 received; timesFlag is
 * the group key "title_n".
 */
public class TransferRecord {
    public String filePath;
    public int fileType;
    public long transferTime;
    public String userName;
    public int transferFlag;
    public String timesFlag;
    public String displayName;
}
