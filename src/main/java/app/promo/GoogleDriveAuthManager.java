/*
 * Runs Google Drive sign-in through one shared instance. startSignIn either falls back to the
 * CreateOAuthNetDisk activity, when Play Services is missing or sign-in is disabled in settings,
 * or launches the Google sign-in intent under a request code chosen by the trigger point. The host
 * activity must forward its results to onActivityResult. A successful sign-in yields a server auth
 * code, which fetchDriveAccount turns into an account on a background thread, registering a
 * net-disk path in AppSettings. Both routes then hide the shared progress dialog, notify the
 * static AuthStateListener and resume stalled auto backup when the current file matches the new
 * path.
 */
package app.promo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.view.CreateOAuthNetDisk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.statistics.StatisticsHelper;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.LoadingDialog;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.NetworkUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;

public class GoogleDriveAuthManager {

    /**
     * Created lazily by getInstance, together with the sign-in options.
     */
    private static GoogleDriveAuthManager instance = null;

    /**
     * Built anew by each launchSignInIntent from the calling activity; cleared after a failed
     * sign-in and by signOut.
     */
    private GoogleSignInClient signInClient;

    private GoogleDriveAuthManager() {
    }

    /**
     * Synchronized, so concurrent first calls create and initialise only one instance.
     */
    public static synchronized GoogleDriveAuthManager getInstance() {
        if (instance == null) {
            instance = new GoogleDriveAuthManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Built once by init; stays null when the client ID fails the suffix check.
     */
    private GoogleSignInOptions signInOptions;

    private void init() {

        String CLIENT_ID = "your-client-id.apps.googleusercontent.com";

        // Only the suffix is checked; on failure init returns before building options.
        if (!isValidClientId(CLIENT_ID)) {
            return;
        }

        // Requests four Drive scopes, from app-data-only up to full access, and a server auth code
        // for this client ID; the true flag asks for a code that can be exchanged for a refresh
        // token.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.metadata"))
                .requestServerAuthCode(CLIENT_ID,true)
                .b()
                .c()
                .build();
    }

    private boolean isValidClientId(String clientId) {
        // Trimming first means surrounding spaces do not matter; nothing but the ending is
        // validated.
        if (!clientId.trim().endsWith(".apps.googleusercontent.com")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Trigger point recorded by startSignIn and sent by reportSignInShown.
     */
    private int sourceType;

    /**
     *
     * @param activity 调起登录的activity
     * @param from 表示唤起登录的触发点
     */
    public void startSignIn(Activity activity, int from) {

        // The fallback skips the network check and leaves sourceType unchanged.
        if (!isPlayServicesAvailable(activity) || AppSettings.getInstance().isGoogleSignInDisabled()) {
            launchNetDiskCreation(activity);
            return;
        }

        // Stored before launching, so the later show event reports this trigger point.
        sourceType = from;

        // When offline, failure is reported and a notice shown before any progress dialog appears.
        if (!NetworkUtils.isNetworkAvailable()) {
            reportStatus("fail");
            ToastUtils.show(activity, R.string.lan_network_notify, Toast.LENGTH_LONG);
            return;
        }

        launchSignInIntent(activity, from);
    }

    /**
     * One dialog is shared; hideProgress clears it so the next showProgress builds one for the
     * activity then passed.
     */
    private LoadingDialog progressDialog;

    /**
     * The trigger point picks the request code: 2 gives 4145, 1 gives 4146, 3 gives 4149. Any
     * other value starts no activity, although the dialog is still shown and the show event is
     * still reported.
     */
    private void launchSignInIntent(Activity activity, int from) {
        showProgress(activity);
        signInClient = GoogleSignIn.getClient(activity, signInOptions);
        Intent signInIntent = signInClient.getSignInIntent();
        if (from == 2) {
            activity.startActivityForResult(signInIntent, SIGN_IN_CLICKED_CLOUD_TILE_CODE);
        } else if (from == 1) {
            activity.startActivityForResult(signInIntent, SIGN_IN_CLICKED_FEATURED_CARD_CODE);
        } else if (from == 3) {
            activity.startActivityForResult(signInIntent, SIGN_IN_CLICKED_CREATE_NET_DISK_CODE);
        }
        reportSignInShown();
    }

    private void launchNetDiskCreation(Activity activity) {
        // The extras mark the disk type as gdrive and set rest_upload; the result returns under
        // CREATE_NET_DISK_REQUEST_CODE with an optional path extra.
        Intent it = new Intent(activity, CreateOAuthNetDisk.class);
        it.putExtra("nettype", "gdrive");
        it.putExtra("rest_upload", true);
        activity.startActivityForResult(it, CREATE_NET_DISK_REQUEST_CODE);
    }

    /**
     * Static and single: setting a new listener replaces the previous one for every caller.
     */
    private static AuthStateListener stateListener;

    public static void setStateListener(AuthStateListener listener) {
        stateListener = listener;
    }

    /**
     * Must receive the same activity that started the request; request codes not listed here are
     * ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case SIGN_IN_CLICKED_CLOUD_TILE_CODE:
            case SIGN_IN_CLICKED_FEATURED_CARD_CODE:
            case SIGN_IN_CLICKED_CREATE_NET_DISK_CODE:
                // All three sign-in codes are handled alike; resultCode is not read, since success
                // or failure comes from the task.
                handleSignInResult(activity, GoogleSignIn.getSignedInAccountFromIntent(data));
                break;

            case CREATE_NET_DISK_REQUEST_CODE:
                // Does nothing when no dialog is showing, as on the fallback path, which never
                // shows one.
                hideProgress();

                String path = null;
                if (data != null) {
                    path = data.getStringExtra("path");
                }

                // The listener is told only when a non-empty path came back, with success meaning
                // RESULT_OK.
                if ( stateListener != null && !TextUtils.isEmpty(path)) {
                    stateListener.onStateChange(resultCode == Activity.RESULT_OK, path);
                }

                // Also runs with a null path; equalsIgnoreCase(null) is false, so nothing resumes
                // then.
                refreshCurrentFile(activity, path);

                break;

            default:
                break;
        }
    }

    private void handleSignInResult(Activity activity, Task<GoogleSignInAccount> completedTask) {

        try {
            // getResult throws ApiException when sign-in failed or was cancelled.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // On success the progress dialog stays up until the background fetch finishes.
            fetchDriveAccount(activity, account.getServerAuthCode());

        } catch (ApiException e) {
            // Dropping the client means signOut does nothing afterwards and the next launch builds
            // a fresh client.
            if (signInClient != null) {
                signInClient = null;
            }

            hideProgress();
            reportStatus("fail");
            ToastUtils.show(activity, R.string.netdisk_auth_failed, Toast.LENGTH_LONG);

        }
    }

    private void showProgress(Activity activity) {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(activity);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Resumes stalled auto backup only when the current file's path equals the given path,
     * ignoring case.
     */
    private void refreshCurrentFile(Activity activity, String path) {
        FileEntry4 file = AppSettings.getInstance().getCurrentFile(activity);
        if (file != null) {
            String fname = file.getPath();
            if (fname != null && fname.equalsIgnoreCase(path)) {
                AutoBackupManager.getInstance().resumeStalled();
            }
        }
    }

    /**
     * result is true on success; path is the net-disk path, or null after a failed fetch.
     */
    public interface AuthStateListener {
        void onStateChange(boolean result, String path);
    }

    /**
     * Always returns false; the real outcome arrives later through onResult on the main thread.
     */
    private boolean fetchDriveAccount(Activity activity, String key) {
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing on the
        // default serial executor.
        new AsyncTask<Void, Void, Pair<Boolean, String>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Pair<Boolean, String> doInBackground(Void... params) {
                // A null auth code goes straight to the failure pair.
                if (key != null) {
                    String displayName = FileOps.resolveAccount("googledrive", key);
                    // A null display name from the lookup also counts as failure.
                    if (displayName != null) {
                        // The path is built from the googledrive type, the display name, "fake"
                        // and the root "/", then both added and saved in settings.
                        String path = PathUtils.buildNetPath("googledrive", displayName, "fake", "/");
                        AppSettings.getInstance().addNetDiskAccount(path, displayName);
                        AppSettings.getInstance().saveNetDiskAccount(path, displayName);
                        return new Pair<>(true, path);
                    }
                }

                return new Pair<>(false, null);
            }

            @Override
            protected void onPostExecute(Pair<Boolean, String> pair) {
                onResult(pair);
            }

            // Called from onPostExecute, so it runs on the main thread and may touch the dialog
            // and show toasts.
            protected void onResult(Pair<Boolean, String> result) {
                hideProgress();

                reportStatus(result.first ? "suc" : "fail");

                if (stateListener != null) {
                    // Unlike the fallback branch, the listener is notified even on failure, with a
                    // null path.
                    stateListener.onStateChange(result.first, result.second);
                }

                if (!result.first) {
                    if (signInClient != null) {
                        signInClient = null;
                    }
                    ToastUtils.show(activity, R.string.netdisk_auth_failed, Toast.LENGTH_LONG);
                } else {
                    refreshCurrentFile(activity, result.second);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return false;
    }

    public static boolean isPlayServicesAvailable(final Activity activity) {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int ret = apiAvailability.isGooglePlayServicesAvailable(activity);

        // Zero is ConnectionResult.SUCCESS; any other status, such as an outdated service, counts
        // as unavailable.
        if (ret == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void reportStatus(String status) {
        StatisticsHelper.report("googledrive", status);
    }

    public void reportSignInShown() {
        // A JSONException is swallowed, so the event is simply not sent.
        JSONObject json = new JSONObject();

        try {
            json.put("from", sourceType);
            json.put("action", "show");
            StatisticsManager.getInstance().reportEvent("gsik", json);
        } catch (JSONException e) {

        }

    }

    /**
     * Signs out only a client created in this process; after a failure the client is already null
     * and nothing happens.
     */
    public void signOut() {
        if (signInClient != null) {
            signInClient.signOut();
            signInClient = null;
        }
    }

    // request code to indicate which location we are creating a net disk for
    public static final int SIGN_IN_CLICKED_CLOUD_TILE_CODE = 4145;
    public static final int SIGN_IN_CLICKED_FEATURED_CARD_CODE = 4146;
    public static final int SIGN_IN_CLICKED_CREATE_NET_DISK_CODE = 4149;
    /**
     * Kept apart from the three sign-in codes so onActivityResult can tell the fallback result
     * from a sign-in result.
     */
    public static final int CREATE_NET_DISK_REQUEST_CODE = 4147;

}
