/*
 * Shows a grid of cloud-storage types and, when one is tapped, logs the choice, sends it to the
 * matching sign-in flow and closes the grid. The constructor inflates the grid and attaches a
 * NetworkTypeAdapter. The key at the tapped position picks the branch. The grid is wrapped in a
 * BaseDialog held in the public dialog field, and show and isShowing act only on that field. The
 * "pcs" key goes either straight to PcsLoginDialog or first through a two-option chooser that can
 * start an activity for a result. Other keys start an OAuth activity, Google sign-in, an upgrade
 * dialog or a generic CloudAuthDialog.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.utils.FeatureFlags;
import com.ez.explorer.statistics.StatisticsHelper;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.adapter.ChoiceAdapter;
import com.ez.explorer.ui.adapter.NetworkTypeAdapter;
import com.ez.explorer.ui.pcs.PcsLoginDialog;
import com.ez.explorer.ui.view.CreateOAuthNetDisk;
import com.ez.explorer.ui.view.PcsThirdPartOAuth;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.filees.explorerfile.stat.TokenManager;

import app.promo.FileOps;
import app.promo.GoogleDriveAuthManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCloudDriveDialog {

    /**
     * Returns false when the second argument is null or when FileOps.deriveToken gives null.
     * Otherwise it builds a path with PathUtils.buildPath from the key, the derived token, "fake"
     * and "/", stores the token under that path in AppSettings and returns true. The one caller in
     * this class ignores the result.
     */
    private boolean trySaveCredentials(String authCode, String authCodeCode) {
        if (authCodeCode != null) {
            String tokenKey = FileOps.deriveToken(authCode, authCodeCode);
            if (tokenKey != null) {
                String userPath = PathUtils.buildPath(authCode, tokenKey, "fake", "/");
                AppSettings.getInstance().saveCredential(userPath, tokenKey);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Host context. Google sign-in and startQqLogin cast it to Activity, so it must be an Activity
     * for those keys or a ClassCastException is thrown.
     */
    private Context context;
    public BaseDialog dialog;
    private View contentView;

    public AddCloudDriveDialog(Context context) {
        this.context = context;
        // The cast requires the root of window_new_network_chose to be a LinearLayout.
        contentView = (LinearLayout) ThemedLayoutInflater.wrap(this.context).inflate(
                R.layout.window_new_network_chose, null);
        GridView gridview = ((GridView) contentView.findViewById(R.id.gridview_window_newnetwork_chose));

        gridview.setAdapter(new NetworkTypeAdapter(this.context));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Title, icon id and key all come from the adapter at the tapped position. The key
                // must be non-null because equals is called on it in every branch.
                NetworkTypeAdapter adapter = (NetworkTypeAdapter) parent.getAdapter();
                String name = adapter.getTitle(position);
                int iconResId = adapter.getTypeId(position);
                String authCode = adapter.getKey(position);
                // Called for every key before routing. toStatistics emits an event only for the
                // keys it recognizes.
                toStatistics(authCode);
                if (authCode.equals("pcs")) {
                    String country = FeatureFlags.getCountryCode();
                    // A domestic build, or a TW or HK country code (any case), opens the PCS login
                    // directly. Other regions first get the two-option chooser.
                    if (FeatureFlags.isDomesticBuild() || "TW".equalsIgnoreCase(country)
                            || "HK".equalsIgnoreCase(country)) {
                        openPcsTransfer(iconResId, name);
                    } else {
                        showBaiduLoginChoice(iconResId, name);
                    }
                } else if (authCode.equals("megacloud")) {
                    // The upgrade dialog is shown before the "cloud_mega" event is logged. Any
                    // exception from logging is printed and swallowed, so the dialog stays up.
                    new UpgradeDialog(context).show();
                    try {
                        StatisticsManager.getInstance().logEvent("cloud_mega");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (authCode.equals("box") || authCode.equals("onedrive") || authCode.equals("dropbox") || authCode.equals("megacloud") || authCode.equals("vdisk")) {
                    // The key goes to CreateOAuthNetDisk as the "nettype" extra.
                    Intent intent = new Intent(context, CreateOAuthNetDisk.class);
                    intent.putExtra("nettype", authCode);
                    context.startActivity(intent);
                } else {
                    if (authCode.equals("gdrive") || authCode.equals("googledrive")) {
                        // "gdrive" and "googledrive" both start Google sign-in from the
                        // dialog's activity.
                        GoogleDriveAuthManager.getInstance().startSignIn((Activity) context, 2);
                    } else if (authCode.equals("pcs")) {
                        String authCode2 = TokenManager.getToken(context);
                        // Loads the stored "pcs" map for the current token. If the map has a
                        // force_reg_token, it is loaded again with that token.
                        Map<String, String> authCodeMap = (Map<String, String>) FileOps.loadMap(authCode2, "pcs");
                        if (authCodeMap != null) {
                            if (authCodeMap.get("force_reg_token") != null) {
                                authCodeMap = (Map<String, String>) FileOps.loadMap(authCode2, authCodeMap.get("force_reg_token"), "pcs");
                            }
                            // Joins bduss, device_token, uid and device_token with newlines. The
                            // result is encoded and saved through trySaveCredentials with the
                            // "quikreg:" prefix.
                            String authCodeCode = authCodeMap.get("bduss") + "\n" + authCodeMap.get("device_token")
                                    +"\n"+ authCodeMap.get("uid") + "\n" + authCodeMap.get("device_token");
                            if (authCodeCode != null) {
                                trySaveCredentials("pcs",
                                        "quikreg:" + StringUtils.encode(authCodeCode));
                            }
                        }
                    } else {
                        // Any key not matched above opens CloudAuthDialog, filled in with the
                        // display title and the key.
                        new CloudAuthDialog(context).setCredentials(name, authCode).show();
                    }
                }
                // Runs after every branch, so each flow started above continues in its own dialog
                // or activity. The field is already set here because clicks can only come after
                // the constructor has assigned it.
                dialog.dismiss();
            }
        });

        // The listener above refers to this field only at click time, so assigning it last in the
        // constructor is enough.
        dialog = new BaseDialog.Builder(context)
                .setTitle(R.string.add_my_cloud_drive).setView(contentView).build();
    }

    /**
     * Shows a second dialog with two options. Position 0 calls startQqLogin and any other position
     * calls openPcsTransfer with the same icon and title. The chooser closes after either choice.
     */
    private void showBaiduLoginChoice(final int baiduIconId, final String baiduTitle) {
        View choiceView = ThemedLayoutInflater.wrap(this.context).inflate(
                R.layout.foreign_baidu_netdisk, null);
        BaseDialog baiduDialog = new BaseDialog.Builder(this.context)
                .setTitle(baiduTitle).setView(choiceView).create();

        ListView listView = (ListView) choiceView.findViewById(R.id.listview);
        String[] options = new String[]{context.getString(R.string.baidu_login_qq),
                context.getString(R.string.baidu_login_baidu)};
        listView.setAdapter(new ChoiceAdapter(context, null, options, 0, false));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startQqLogin();
                } else {
                    openPcsTransfer(baiduIconId, baiduTitle);
                }
                baiduDialog.dismiss();
            }
        });
        baiduDialog.show();
    }

    /**
     * Creates a PcsLoginDialog whose callback only logs the outcome, sets its icon and title, then
     * calls onLoginStatus(true). This method calls no show itself.
     */
    private void openPcsTransfer(int baiduIconId, String baiduTitle) {
        PcsLoginDialog.LoginCallback loginCallback = new PcsLoginDialog.LoginCallback() {
            @Override
            public void onResult(boolean success, String errorCode, String errorDesc) {
                // Logs "suc" or "fail" under "pcs". The error code and description are not used.
                StatisticsHelper.log("pcs", success ? "suc" : "fail");
            }
        };
        PcsLoginDialog pcsDialog = new PcsLoginDialog(context, true, null, true);
        pcsDialog.setListener(loginCallback);
        pcsDialog.updateTitle(baiduIconId, baiduTitle);
        pcsDialog.onLoginStatus(true);
    }

    /**
     * Starts PcsThirdPartOAuth with nettype "pcs", ostype "qq" and editServer true, using request
     * code 4125. The host activity must handle 4125 in onActivityResult to receive the outcome.
     */
    private void startQqLogin() {
        Intent intent = new Intent(context, PcsThirdPartOAuth.class);
        Bundle bundle = new Bundle();
        bundle.putString("nettype", "pcs");
        bundle.putString("ostype", "qq");
        bundle.putBoolean("editServer", true);
        intent.putExtras(bundle);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 4125);
    }

    /**
     * Maps known keys to short labels and logs one "cloud" event carrying that label. For example,
     * "onedrive" logs {"cloud":"one"} and "pcs" logs {"cloud":"baidunet"}. The checks are separate
     * ifs on one JSONObject, but a key equals at most one literal, so at most one event is sent.
     * Unknown keys, including "googledrive", log nothing. JSON errors are printed and skipped.
     */
    private void toStatistics(String authCode) {
        JSONObject jsonObject = new JSONObject();
        if (authCode.equals("onedrive")) {
            try {
                jsonObject.put("cloud", "one");
                StatisticsManager.getInstance().logEvent("cloud", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (authCode.equals("megacloud")) {
            try {
                jsonObject.put("cloud", "mega");
                StatisticsManager.getInstance().logEvent("cloud", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (authCode.equals("gdrive")) {
            try {
                jsonObject.put("cloud", "G");
                StatisticsManager.getInstance().logEvent("cloud", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (authCode.equals("yandex")) {
            try {
                jsonObject.put("cloud", "Yan");
                StatisticsManager.getInstance().logEvent("cloud", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (authCode.equals("dropbox")) {
            try {
                jsonObject.put("cloud", "Drop");
                StatisticsManager.getInstance().logEvent("cloud", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (authCode.equals("s3")) {
            try {
                jsonObject.put("cloud", "amazon");
                StatisticsManager.getInstance().logEvent("cloud", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (authCode.equals("box")) {
            try {
                jsonObject.put("cloud", "box");
                StatisticsManager.getInstance().logEvent("cloud", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (authCode.equals("sugarsync")) {
            try {
                jsonObject.put("cloud", "sugarsync");
                StatisticsManager.getInstance().logEvent("cloud", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (authCode.equals("pcs")) {
            try {
                jsonObject.put("cloud", "baidunet");
                StatisticsManager.getInstance().logEvent("cloud", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (authCode.equals("mediafire")) {
            try {
                jsonObject.put("cloud", "mediafire");
                StatisticsManager.getInstance().logEvent("cloud", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isShowing() {
        // Null-checks dialog even though the constructor always assigns it.
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }
}
