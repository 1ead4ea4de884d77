/*
 * Shows progress for a scan that SyncManager runs: execute sets indeterminate progress (-1) and a
 * running message, then starts the scan and returns at once. Events 1 and 2 add file counts and
 * sizes reported from elsewhere.
 */
package app.promo;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;

public class ScanStatusTask extends FileTask {
    @Override
    public void onEvent(int type, Object... args) {
        // For both types, args[0] must be a Long and args[1] a String, or the casts throw.
        if (type == 1) {
            this.state.fileCount += ((Long) args[0]).longValue();
            this.state.message = (String) args[1];
            notifyState(this.state);
        } else if (type == 2) {
            this.state.totalSize += ((Long) args[0]).longValue();
            this.state.message = (String) args[1];
            notifyState(this.state);
        } else {
            super.onEvent(type, args);
        }
    }

    @Override
    public boolean execute() {
        this.state.progress = -1L;
        this.state.message = FileExplorerApplication.getInstance().getString(R.string.lan_scan_running);
        notifyState(this.state);
        SyncManager.getInstance().startScan();
        return true;
    }

    /**
     * The scan cannot be cancelled through this task.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }
}
