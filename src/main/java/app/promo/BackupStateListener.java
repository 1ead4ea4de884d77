package app.promo;

/** Hears an auto-backup type change state (10 scanning, 12 running, 13 complete, 14 error) and progress. */
public interface BackupStateListener {
    void onFlagChanged(int type, int flag, int status);

    void onStatusUpdate(BackupTaskStatus.ProgressInfo status);

    void onConnectivityChanged(boolean connected);
}
