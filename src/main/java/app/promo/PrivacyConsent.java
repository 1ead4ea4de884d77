/*
 * Shows a privacy-consent screen from a caller-given layout, either in a dialog that cannot be
 * cancelled or as the activity's whole content. The setters must run before show, which reads the
 * popup mode, layout and URL at that moment. The layout needs views with ids gdpr_content (a
 * WebView that loads the URL), gdpr_title, gdpr_agree and gdpr_decline. Agreeing sets a flag in
 * the "privacy_consent" preferences that isAgreed reads; declining stores nothing. Either button
 * dismisses the dialog, if there is one, then reports to the callback.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.explorer.file.manager.cleanersuper.R;

/**
 * Asks once for consent to the privacy statement, shown from a URL in the given layout, either as
 * a popup over the activity or as its content; its title opens the statement as a web page. Agreeing is remembered; declining is not.
 */
public class PrivacyConsent {
    public interface Callback {
        void onResult(boolean success);
    }

    private static final String KEY_AGREED = "privacy_consent_agreed";
    private final Activity activity;
    private boolean showPopup;
    private String privacyUrl;
    private int layout;

    private PrivacyConsent(Activity activity) {
        this.activity = activity;
    }

    public static PrivacyConsent with(Activity activity) {
        return new PrivacyConsent(activity);
    }

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public PrivacyConsent setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
        return this;
    }

    public PrivacyConsent setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
        return this;
    }

    public PrivacyConsent setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public void show(final Callback callback) {
        // In content mode there is no dialog, and finish skips the dismiss on null.
        final Dialog dialog = showPopup ? new Dialog(activity) : null;
        View view = activity.getLayoutInflater().inflate(layout, null);
        ((WebView) view.findViewById(R.id.gdpr_content)).loadUrl(privacyUrl);
        // A tap on the title opens the same URL in a separate web page activity.
        view.findViewById(R.id.gdpr_title).setOnClickListener(v -> com.ez.explorer.pop.app.BaseWebViewActivity.start(activity, privacyUrl));
        view.findViewById(R.id.gdpr_agree).setOnClickListener(v -> {
            // The flag is written with apply, before the callback runs.
            activity.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
            finish(dialog, callback, true);
        });
        view.findViewById(R.id.gdpr_decline).setOnClickListener(v -> finish(dialog, callback, false));
        if (dialog != null) {
            // With the dialog not cancellable, back cannot close it, so it closes only through a
            // button and the callback.
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
        } else {
            activity.setContentView(view);
        }
    }

    private static void finish(Dialog dialog, Callback callback, boolean agreed) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The callback runs after the dismiss, so it may start other UI at once.
        callback.onResult(agreed);
    }
}
