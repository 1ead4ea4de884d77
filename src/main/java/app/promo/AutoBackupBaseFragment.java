/*
 * Provides the shared lifecycle and drive-account switching for auto-backup screens. Subclasses
 * supply the layout, title and views. This base inflates the layout, binds the views, reads the
 * caller's "from" argument into sourcePage and then asks the subclass to refresh. Choosing an
 * account depends on whether any accounts exist and whether one is already current, and ends in
 * either a sign-in flow or a selection dialog. The sign-in and add-drive paths both register a
 * static auth listener that points back at this fragment, and onDestroy clears it; dialog clicks
 * and screen events are logged as JSON through StatisticsManager.
 */
package app.promo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.fs.FileEntry4;

import java.util.List;

import org.json.JSONObject;

public abstract class AutoBackupBaseFragment extends Fragment {

    /**
     * Page name taken from the "from" argument and passed by subclasses as the "from" field of
     * logAbakEvent; it stays empty if the fragment has no arguments.
     */
    protected String sourcePage = "";

    protected abstract int getLayoutResId();
    protected abstract int getTitleResId();
    protected abstract void bindViews(View rootView);
    /**
     * Runs from onActivityCreated, after bindViews has run in onViewCreated, so implementations
     * can use the bound views.
     */
    protected abstract void refreshState();
    /**
     * Receives the account name that was just stored as current in AppSettings.
     */
    protected abstract void onAccountChanged(String newId);
    /**
     * Called after every account change, from both the list dialog and the sign-in callback.
     */
    protected abstract void resumeStatusAnimations();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sourcePage = args.getString("from");
        }
        refreshState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener lambdas capture this fragment, so clearing the static slot drops that
        // reference once the fragment is destroyed.
        GoogleDriveAuthManager.setStateListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // getActivity() returns null once the fragment is detached, hence the check.
        if (activity != null) {
            activity.setTitle(getTitleResId());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    // 下面是对云盘账户修改的支持
    public void chooseAccount() {
        final List profiles = AccountListProvider.getAccounts(getActivity());
        // A null or empty list means no account exists yet, so sign-in starts instead of a picker.
        if (profiles == null || profiles.size() == 0) {
            requestAccountAuth();
        } else {
            String accountId = AppSettings.getInstance().getCurrentAccountName();
            // With no current account the list opens directly; with one, the user must first
            // confirm the change.
            if (TextUtils.isEmpty(accountId)) {
                showAccountDialog(profiles);
            } else {
                new BaseDialog.Builder(getActivity())
                        .setMessage(R.string.auto_back_change_account_message)
                        .setPositiveButton(R.string.confirm_ok, (dialog, i) -> onConfirmChangeAccount(profiles, dialog, i))
                        .setNegativeButton(R.string.confirm_cancel, (dialog, i) -> onCancelChangeAccount(dialog, i))
                        .show();
                // Logged under "abakAD"; the two buttons later log "okBclk" and "caclBclk" under
                // the same key.
                logAdEvent("show");
            }
        }
    }

    private void onConfirmChangeAccount(List profiles, DialogInterface dialog, int which) {
        dialog.dismiss();
        showAccountDialog(profiles);
        logAdEvent("okBclk");
    }

    private void onCancelChangeAccount(DialogInterface dialog, int which) {
        dialog.dismiss();
        logAdEvent("caclBclk");
    }

    private void showAccountDialog(final List<FileEntry4> filesList) {
        final NetdiskSelectDialog dialog = new NetdiskSelectDialog(getActivity(), filesList);
        dialog.setSelectListener(new NetdiskSelectDialog.SelectListener() {

            // Saves the picked id as the current account name, then lets the subclass refresh its
            // account views and backup status.
            @Override
            public void onSelect(int position, String id) {
                AppSettings.getInstance().setCurrentAccountName(id);
                onAccountChanged(id);
                resumeStatusAnimations();
            }

            @Override
            public void onAdd() {
                new com.ez.explorer.ui.dialog.AddCloudDriveDialog(getActivity()).show();
                // Adding a drive reports back through the same static listener as a first sign-in,
                // so both paths end in onAccountPicked.
                GoogleDriveAuthManager.setStateListener((success, profile) -> onAccountPicked(success, profile));
            }
        });
        dialog.show();
    }

    private void requestAccountAuth() {
        GoogleDriveAuthManager.getInstance().startSignIn(getActivity(), 3);
        GoogleDriveAuthManager.setStateListener((success, profile) -> onAccountPicked(success, profile));
    }

    /**
     * Matches the returned id case-insensitively against each account's absolute path and stores
     * that entry's name, not the id. Example: id "/drive/A" matching an entry with path "/Drive/a"
     * and name "A" saves "A" and passes it to onAccountChanged. If nothing matches, nothing is
     * stored, but status handling and the toast still run. A failed sign-in returns before any of
     * this.
     */
    private void onAccountPicked(boolean success, String id) {
        if (!success) return;
        List<FileEntry4> profiles = AccountListProvider.getAccounts(getActivity());
        for (int i = 0; i < profiles.size(); i++) {
            FileEntry4 file4 = profiles.get(i);
            if (file4.getAbsolutePath().equalsIgnoreCase(id)) {
                AppSettings.getInstance().setCurrentAccountName(file4.getName());
                onAccountChanged(file4.getName());
            }
        }
        resumeStatusAnimations();
        ToastUtils.show(R.string.toast_set_ringtone_s);
    }

    /**
     * Logs one event under "abakMkey" with page, from and action. Any exception while filling in
     * the JSON is swallowed, so logging never interrupts the caller.
     */
    protected void logAbakEvent(String type, String from, String action) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("from", from);
            jObject.put("action", action);
            jObject.put("page", type);
            StatisticsManager.getInstance().logEvent("abakMkey", jObject);
        } catch (Exception ignore) {
        }
    }


    /**
     * Same pattern with only an action field, logged under "abakAD".
     */
    private void logAdEvent(String action) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("action", action);
            StatisticsManager.getInstance().logEvent("abakAD", jObject);
        } catch (Exception ignore) {
        }
    }
}
