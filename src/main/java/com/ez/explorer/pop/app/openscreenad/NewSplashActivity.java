/*
 * Splash screen that waits for runtime permissions through the PermissionActivity base, then for
 * privacy consent, and then either opens FileExplorerActivity after one second or hands control to
 * an AdDisplayController and counts down before opening it. The countdownHandler carries two
 * messages: 1 is a once-per-second countdown tick and 2 launches the explorer directly.
 * flowStarted keeps the consent step from starting twice, since both onPermissionReady and
 * onResume can start it. Both launch paths start the explorer and then let SplashDisplayController
 * decide whether to stack the premium upsell on top.
 */
package com.ez.explorer.pop.app.openscreenad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.premium.SplashDisplayController;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.util.ReceiverUtil;
import com.ez.explorer.statistics.StatisticsManager;
import com.permission.runtime.PermissionActivity;
import com.permission.runtime.PermissionUtils;

import app.promo.PrivacyConsent;
import app.promo.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSplashActivity extends PermissionActivity {

    /**
     * True when the stored splash-ad count is zero or below; loadOrShowAd then takes the no-ad
     * path unless StringUtils forces the ad.
     */
    public static boolean shouldShowAd() {
        return AppSettings2.getInstance().getSplashAdCount() <= 0;
    }

    private ImageView adImage;
    private TextView skipButton;
    private TextView adFlagText;
    private AdDisplayController adController;
    /**
     * Seconds left on the ad countdown; onNoAd sets it to 0 so that the next tick launches at
     * once.
     */
    private int countdown = 5;
    /**
     * Set once the ad controller answers with an ad or with no ad; onResume uses it to restart the
     * ticks that onPause removed.
     */
    private boolean adLoaded = false;
    private String fromSource;
    private boolean flowStarted = false;
    private boolean permissionPending = false;
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Trace of message 1: with countdown 5, the first tick queues the next and drops to 4;
            // the third tick sees 3 and reveals the skip button; the sixth tick finds 0 and
            // launches, about five seconds after the first tick.
            switch (msg.what) {
                case 1:
                    if (countdown > 0) {
                        if (countdown == 3) {
                            skipButton.setVisibility(View.VISIBLE);
                        }
                        // The next tick is queued before the decrement, so a tick that sees 1
                        // still schedules the one that launches.
                        sendTickDelayed(1, 1000);
                        countdown = countdown - 1;
                    } else {
                        launchMainActivityFromSkip();
                    }
                    break;
                case 2:
                    launchMainActivity();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        flowStarted = false;
        setContentView(R.layout.activity_splash_view);
        super.onCreate(savedInstanceState);
        fromSource = getIntent().getStringExtra("key_from");
        // Records whether permissions were missing at launch, so that onPermissionReady logs
        // startup stats only for launches that had to ask.
        permissionPending = !PermissionUtils.hasPermissions(this);
    }

    @Override
    protected void onPermissionReady() {
        // Set before the base call so that the onResume check cannot start the consent flow a
        // second time.
        flowStarted = true;
        super.onPermissionReady();
        FileExplorerApplication.getInstance().preloadData();
        if (permissionPending) {
            logStartupStats();
        }
        checkConsentAndProceed();
    }

    private void checkConsentAndProceed() {
        // When opened only to obtain permissions, the caller gets RESULT_OK and no splash or ad is
        // shown.
        if ("key_permission".equals(fromSource)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Without stored consent the popup decides: agreeing continues to the ad flow, and
        // declining closes the splash.
        if (!PrivacyConsent.isAgreed(this)) {
            PrivacyConsent.with(this)
                    .setShowPopup(true)
                    .setPrivacyUrl("file:///android_asset/es_privacy_content.html")
                    .setLayout(R.layout.gdpr_activity_consent)
                    .show(new PrivacyConsent.Callback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                startAdFlow();
                            } else {
                                finish();
                            }
                        }
                    });
            return;
        }
        startAdFlow();
    }

    private void logStartupStats() {
        // Picks one of two event pairs, depending on isFirstRequest.
        if (isFirstRequest()) {
            StatisticsManager.getInstance().trackEvent("pfsrk", "pfsrs");
        } else {
            StatisticsManager.getInstance().trackEvent("pdrk", "pdnrs");
        }
    }

    private void startAdFlow() {
        // Views are bound only here, so skipButton and adImage stay null until consent is given;
        // loadOrShowAd must run after this.
        bindViews();
        loadOrShowAd();
    }

    private void bindViews() {
        adImage = (ImageView) findViewById(R.id.ad_show_img);
        skipButton = (TextView) findViewById(R.id.splash_skip_btn);
        adFlagText = (TextView) findViewById(R.id.ad_flag_tv);
        adFlagText.setVisibility(View.GONE);
    }

    private void loadOrShowAd() {
        if (shouldShowAd() && !StringUtils.isForceShowSplashAd()) {
            // No ad: message 2 opens the explorer after one second, and the skip button is never
            // set up.
            sendTickDelayed(2, 1000);
        } else {
            skipButton.setText(getString(R.string.open_screen_ad_skip));
            skipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsManager.getInstance().trackEvent("noadSkip");
                    launchMainActivityFromSkip();
                }
            });
            // showAd makes a tap on the image open the ad link and starts ticking at once; onNoAd
            // hides skip and launches after a 400 ms tick.
            adController = new AdDisplayController() {

                @Override
                public void onNoAd() {
                    adLoaded = true;
                    countdown = 0;
                    skipButton.setVisibility(View.GONE);
                    sendTickDelayed(1, 400);
                }

                @Override
                public void showAd(final AdConfigData.AdItem ad) {
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adController.openAdLink(NewSplashActivity.this, ad.actionUrl,
                                    ad.channel, ad.channel);
                        }
                    });
                    adFlagText.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(adImage, ad.sourceUrl, android.R.color.transparent);
                    adLoaded = true;
                    sendTickDelayed(1, 0);
                }
            };
            adController.showSplash();
        }
    }

    private void sendTickDelayed(int what, long delayMillis) {
        // Every post goes through this check because onDestroy nulls the handler, which turns late
        // ad callbacks into no-ops.
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    private void launchMainActivity() {
        Bundle extras = getIntent().getBundleExtra("key_extra_bundle");
        Intent intent;
        // An extra bundle reopens the explorer with those extras in a new task, clearing
        // activities above it; otherwise the intent is tagged "splash" = "show_app".
        if (extras != null) {
            intent = new Intent(this, FileExplorerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extras);
        } else {
            intent = new Intent(this, FileExplorerActivity.class);
            intent.putExtra("splash", "show_app");
        }
        startActivity(intent);
        // Runs after the explorer has started, so a premium screen started by the controller's
        // listener opens above it.
        showPremiumSplash();
        finish();
    }

    private void launchMainActivityFromSkip() {
        Bundle extras = getIntent().getBundleExtra("key_extra_bundle");
        Intent intent;
        if (extras != null) {
            intent = new Intent(this, FileExplorerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extras);
        } else {
            intent = new Intent(this, FileExplorerActivity.class);
            intent.putExtra("splash", "show_app");
        }
        startActivity(intent);
        showPremiumSplash();
        finish();
    }

    /** The premium upsell over the explorer, under SplashDisplayController's limits. */
    private void showPremiumSplash() {
        SplashDisplayController controller = new SplashDisplayController();
        // Forwards the controller's data as "info" and its flag as "is_active_cms", the two extras
        // PremiumSplashActivity reads.
        controller.setListener((data, open) -> startActivity(new Intent(this, PremiumSplashActivity.class)
                .putExtra("info", data).putExtra("is_active_cms", open)));
        controller.load();
    }

    @Override
    public boolean isFirstRequest() {
        // A registered receiver counts as a first request, whatever the stored first-run flag
        // says.
        if (ReceiverUtil.isRegistered()) {
            return true;
        }
        return AppSettings2.getInstance().isDefaultExplorerFirstRun();
    }

    @Override
    public void onPermissionResult(boolean result) {
        super.onPermissionResult(result);
        if (result) {
            // A grant clears the pending flag that onPermissionDialogResult set.
            AppSettings2.getInstance().setPermissionRequestPending(false);
            StatisticsManager.getInstance().trackEvent("pfsrk", "pssrs");
        } else {
            StatisticsManager.getInstance().trackEvent("pdrk", "pdns");
        }
    }

    @Override
    public void onPermissionSettingResult(boolean allRequestedGranted, boolean fromSystem) {
        super.onPermissionSettingResult(allRequestedGranted, fromSystem);

        JSONObject json = new JSONObject();
        try {
            // The granted flag picks both the event key and its value; fromSystem is sent as 1 or
            // 0. A JSONException drops the event without logging.
            json.put("eventValue", allRequestedGranted ? "pfsgc" : "pdngc");
            json.put("isAppSetting", fromSystem ? 1 : 0);
            StatisticsManager.getInstance().trackEvent(allRequestedGranted ? "pfsrk" : "pdrk", json);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only tick messages are removed, so the countdown freezes in the background, while a
        // queued message 2 still fires.
        if (countdownHandler != null)
            countdownHandler.removeMessages(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the frozen countdown, except on permission-only launches.
        if (adLoaded && !"key_permission".equals(fromSource)) {
            sendTickDelayed(1, 0);
        }
        // Covers permissions granted while the screen was away, for example in system settings,
        // when onPermissionReady did not start the flow.
        if (!flowStarted && PermissionUtils.hasPermissions(this)) {
            flowStarted = true;
            checkConsentAndProceed();
        }
    }


    @Override
    protected void onDestroy() {
        if (countdownHandler != null) {
            // All messages are cleared before nulling so that no launch fires after destruction.
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        if (adController != null) {
            // adController exists only when the ad path ran.
            adController.reloadAdConfig();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Zero animation resources switch off the exit transition; a failure is only printed.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onPermissionDialogResult(boolean result, boolean fromSystem) {
        if (result) {
            // Set before the base call; onPermissionResult clears it again on a grant.
            AppSettings2.getInstance().setPermissionRequestPending(true);
        }
        super.onPermissionDialogResult(result, fromSystem);
    }
}
