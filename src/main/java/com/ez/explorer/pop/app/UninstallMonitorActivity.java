/*
 * Runs after an app is uninstalled, launched by start() in a new task with the package and app
 * names. Unless PopSettings.skipRemnantCheck is set, onCreate reads those names, takes the
 * leftover-folder results stored for that package in AnalysisNoticeManager, and either finishes
 * when there are none or shows them in a RemnantFolderDialog. The dialog is static, so one dialog
 * collects uninstalls that follow each other: later instances add a group to it and finish at
 * once. The instance that created it keeps it until dismissal clears the field or its own
 * onDestroy dismisses it.
 */
package com.ez.explorer.pop.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.app.analysis.AnalysisNoticeManager;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.RemnantFolderDialog;
import com.ez.explorer.util.Logger;

import app.promo.AnalysisData;

import java.util.ArrayList;

/**
 * Shows a {@link RemnantFolderDialog} with the folders left behind by an uninstalled app.
 */
public class UninstallMonitorActivity extends BaseActivity {
    /**
     * Shared by every instance. The dismiss listener sets it back to null, so the next uninstall
     * after that creates a new dialog.
     */
    static RemnantFolderDialog remnantDialog;

    private com.ez.explorer.statistics.StatisticsManager statistics = null;

    /**
     * Starts true, so when the remnant check is skipped the activity closes on its first resume.
     * Each early return in handleIntent sets it back to true.
     */
    boolean finishOnResume = true;

    /** True when this instance created the shared remnant dialog. */
    private boolean ownsRemnantDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statistics = com.ez.explorer.statistics.StatisticsManager.getInstance();
        statistics.logEvent("act4", "uninstall");
        if (!PopSettings.skipRemnantCheck) {
            finishOnResume = false;
            handleIntent(getIntent());
        }
        // Runs whether or not the remnant check happened.
        FileExplorerActivity.setExternalLaunch(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void handleIntent(Intent intent) {
        if (!AppSettings.getInstance().isRemnantCheckEnabled()) {
            finishOnResume = true;
            return;
        }
        
        if (intent == null) {
            finishOnResume = true;
            return;
        }
        
        // Both extras are put in by start(). If either is missing, nothing is shown.
        String pkgName = intent.getStringExtra("packageName");
        String appName = intent.getStringExtra("appName");
        
        if (pkgName == null || appName == null) {
            finishOnResume = true;
            return;
        }
        
        loadRemnants(pkgName, appName);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (finishOnResume) {
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        if (ownsRemnantDialog && remnantDialog != null && remnantDialog.dialog != null && remnantDialog.dialog.isShowing()) {
            remnantDialog.dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    public static void start(Context c, String uninstalledPkgName, String appName) {
        Intent i = new Intent(c, UninstallMonitorActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.putExtra("packageName", uninstalledPkgName);
        i.putExtra("appName", appName);
        c.startActivity(i);
    }
    
    private void loadRemnants(String pkgName, String appName) {
        ArrayList<AnalysisData.RemnantItem> results = AnalysisNoticeManager.getInstance().getResults(pkgName);
        // The stored results are removed before the check, so each package's results are used
        // once, even when the list is empty.
        AnalysisNoticeManager.getInstance().removeResults(pkgName);
        
        if (results == null || results.isEmpty()) {
            Logger.debug("uninstallApp", "no remnant folders!");
            // Finishes directly here, because finishOnResume was already set to false in onCreate.
            finish();
        } else {
            showRemnantDialog(pkgName, appName, results);
        }
    }

    private void showRemnantDialog(String pkgName, String appName, ArrayList<AnalysisData.RemnantItem> results) {
        // The first uninstall creates the dialog and marks this instance as its owner, so only
        // this instance's onDestroy dismisses it.
        if (remnantDialog == null) {
            ownsRemnantDialog = true;
            remnantDialog = new RemnantFolderDialog(this, appName, pkgName, results, new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    remnantDialog = null;
                }
            });
        } else {
            // A dialog is already shown, add this app to it
            remnantDialog.addGroup(appName, pkgName, results);
            // This instance closes right away, and the added group stays in the dialog held by the
            // owning instance.
            finish();
        }
    }
}
