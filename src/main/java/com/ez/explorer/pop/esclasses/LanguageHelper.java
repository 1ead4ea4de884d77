/*
 * Turns a saved language code into a Locale, writes it into a Configuration, and records the code
 * so layout direction and language lookups follow it. applyLocale reads the application's
 * resources, unwraps EsCompatFlags, calls updateLocale, and pushes the configuration back only
 * when updateLocale reports a change. updateLocale is the only place that sets currentLanguage and
 * layoutDirection. Until it runs, isRtl is false and getLanguage2 reports the default locale's
 * language. A fixed list of string ids can also be checked.
 */
package com.ez.explorer.pop.esclasses;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.DeviceInfo;
import com.ez.explorer.pop.FileExplorerApplication;

import java.util.Locale;

public class LanguageHelper {
    /**
     * 设置应用的语言
     */
    public static void applyLocale() {
        Resources res = FileExplorerApplication.getInstance().getResources();
        // Unwraps the wrapper so updateConfiguration acts on the underlying Resources.
        if (res instanceof EsCompatFlags) {
            res = ((EsCompatFlags) res).getBaseResources();
        }
        Configuration config = res.getConfiguration();
        if (updateLocale(config)) {
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static boolean updateLocale(Configuration config) {
        String language = AppSettings.getInstance().getLanguage();
        // "-1" means no language was chosen: the configuration, currentLanguage and the RTL flag
        // are left untouched, and false tells applyLocale to skip the update.
        if (language.equals("-1")) {
            return false;
        }
        // 根据shareference 里面保存的信息进行设置。
        Locale loc;
        // Most codes become a bare language Locale. Exceptions: "cn" and "tw" map to simplified
        // and traditional Chinese, "de" to Germany, and "pt" to Brazilian Portuguese while "pt_pt"
        // gives plain Portuguese.
        if ("en".equals(language)) {
            loc = Locale.ENGLISH;
        } else if ("cn".equals(language)) {
            loc = Locale.SIMPLIFIED_CHINESE;
        } else if ("bg".equals(language)) {
            loc = new Locale("bg");
        } else if ("ca".equals(language)) {
            loc = new Locale("ca");
        } else if ("cs".equals(language)) {
            loc = new Locale("cs");
        } else if ("de".equals(language)) {
            loc = Locale.GERMANY;
        } else if ("es".equals(language)) {
            loc = new Locale("es");
        } else if ("el".equals(language)) {
            loc = new Locale("el");
        } else if ("fi".equals(language)) {
            loc = new Locale("fi");
        } else if ("fr".equals(language)) {
            loc = Locale.FRENCH;
        } else if ("hu".equals(language)) {
            loc = new Locale("hu");
        } else if ("in".equals(language)) {
            loc = new Locale("in");
        } else if ("it".equals(language)) {
            loc = Locale.ITALIAN;
        } else if ("ko".equals(language)) {
            loc = Locale.KOREAN;
        } else if ("lt".equals(language)) {
            loc = new Locale("lt");
        } else if ("nl".equals(language)) {
            loc = new Locale("nl");
        } else if ("ro".equals(language)) {
            loc = new Locale("ro");
        } else if ("fa".equals(language)) {
            loc = new Locale("fa");
        } else if ("ru".equals(language)) {
            loc = new Locale("ru");
        } else if ("pl".equals(language)) {
            loc = new Locale("pl");
        } else if ("pt".equals(language)) { // brazil
            loc = new Locale("pt", "br");
        } else if ("pt_pt".equals(language)) { // Portugal
            loc = new Locale("pt");
        } else if ("ar".equals(language)) {
            loc = new Locale("ar");
        } else if ("sk".equals(language)) {
            loc = new Locale("sk");
        } else if ("sv".equals(language)) {
            loc = new Locale("sv");
        } else if ("th".equals(language)) {
            loc = new Locale("th");
        } else if ("tr".equals(language)) {
            loc = new Locale("tr");
        } else if ("ta".equals(language)) {
            loc = new Locale("ta");
        } else if ("ug".equals(language)) {
            loc = new Locale("ug");
        } else if ("uk".equals(language)) {
            loc = new Locale("uk");
        } else if ("vi".equals(language)) {
            loc = new Locale("vi");
        } else if ("bn".equals(language)) {
            loc = new Locale("bn");
        } else if ("iw".equals(language)) {
            loc = new Locale("iw");
        } else if ("tw".equals(language)) { // 台湾
            loc = Locale.TRADITIONAL_CHINESE;
        } else if ("ja".equals(language)) { // 日语
            loc = Locale.JAPANESE;
        } else if ("kn".equals(language)) { // 印度语
            loc = new Locale("kn");
        } else if ("az".equals(language)) { // 阿塞拜疆语
            loc = new Locale("az");
        } else {
            // An unknown code such as "xx" falls back to the default locale but still counts as
            // applied: the method returns true, currentLanguage becomes "xx", isRtl is false and
            // getLanguage2 returns "xx".
            loc = Locale.getDefault();
        }

        // From API 17, setLocale also sets the configuration's layout direction from the locale;
        // older versions only get the locale field.
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(loc);
        } else {
            config.locale = loc;
        }

        // These side effects happen only when a language code is set, so the stored code and the
        // RTL flag stay in step with the last applied code.
        currentLanguage = language;
        updateRtlFlag();
        return true;
    }

    public static String currentLanguage = null;

    private static void updateRtlFlag() {
        // Only "ar", "iw", "fa" and "ug" give right-to-left (1); a null or any other code gives
        // left-to-right (0).
        if (currentLanguage != null &&
                (currentLanguage.equals("ar")
                        || currentLanguage.equals("iw")
                        || currentLanguage.equals("fa")
                        || currentLanguage.equals("ug"))) {
            layoutDirection = 1;
        } else {
            layoutDirection = 0;
        }
    }

    /**
     * Fixed set of string resource ids; isWifiStringId checks membership by a linear scan.
     */
    private static int[] wifiStringIds = new int[]{
            R.string.set_wifi, R.string.wifi_configure_ap_text, R.string.lan_network_notify,
            R.string.ftp_server_start_wifi, R.string.ftp_server_no_connection,
            R.string.net_msg_wifi_off, R.string.app_update_setttings_title_summary
    };

    public static boolean isWifiStringId(int stringId) {
        for (int i = 0; i < wifiStringIds.length; i++) {
            if (stringId == wifiStringIds[i])
                return true;
        }
        return false;
    }

    // -1: 未设置, 0: 从左到右, 1: 从右到左
    private static int layoutDirection = -1;

    public static boolean isRtl() {
        // False both while unset (-1) and for left-to-right (0).
        return layoutDirection == 1;
    }

    public static boolean supportsRtl() {
        // Also requires API 17 or later, the level named by JELLY_BEAN_MR1.
        return (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) && isRtl();
    }

    public static String getLanguage2() {
        // A null or empty code falls back to the default locale's language code.
        return TextUtils.isEmpty(currentLanguage) ? Locale.getDefault().getLanguage() : currentLanguage;
    }
}
