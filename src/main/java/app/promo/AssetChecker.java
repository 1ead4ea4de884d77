package app.promo;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/** Whether the privacy statement is bundled in the app's assets. */
public class AssetChecker {
    public static boolean isAvailable(Context context) {
        try (InputStream in = context.getAssets().open("es_privacy_content.html")) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
