/*
 * Builds rating-dialog scenes whose threshold and enabled flag come from the loaded config or from
 * built-in defaults, and clears the stored scene state when the config version changes.
 */
package app.promo;

import android.text.TextUtils;

import com.ez.explorer.pop.AppSettings2;

public class RateDialogHelper {

    public static RateDialogScene createScene(String sceneName) {
        RateDialogScene scene = new RateDialogScene(sceneName);
        
        // An empty name keeps the constructor defaults: enabled, with a threshold of 1.
        if (TextUtils.isEmpty(sceneName)) return scene;

        RateConfigStore store = RateConfigStore.getInstance();
        int threshold;
        boolean enabled;
        
        // With no config loaded, delete_file needs 2 triggers, every other scene needs 1, and all
        // scenes are enabled.
        if (store == null || store.config == null) {
            if ("delete_file".equals(sceneName)) {
                threshold = 2;
            } else {
                threshold = 1;
            }

            enabled = true;
        } else {
            boolean configThreshold = store.config.enabled;
            boolean configBackground = store.config.sceneEnabled;

            // With a config loaded, a scene is enabled only when both flags are true, and only
            // delete_file reads its threshold from the config.
            enabled = configThreshold && configBackground;

            if ("delete_file".equals(sceneName)) {
                threshold = store.config.deleteFileThreshold;
            } else {
                threshold = 1;
            }
        }

        scene.setTriggerThreshold(threshold);
        scene.setEnabled(enabled);
        
        return scene;
    }
    
    public static void resetScenesIfVersionChanged(String version) {
        String lastVersion = AppSettings2.getInstance().getString("rate_dialog_scene_version", "");

        // The version is saved only after the reset, so a later parse with the same version
        // changes nothing. Resetting any listed scene other than delete_file clears the shown and
        // clicked flags that those scenes share.
        if (!lastVersion.equals(version)) {
            String[] sceneNames = new String[] {
                "delete_file", "compress", "encrypt", "sender",
                "exit_compress", "exit_download", "exit_logger", "exit_music",
                "exit_music_window", "exit_mynetwork", "exit_netdisk"
            };

            for (String sceneName : sceneNames) {
                RateDialogScene scene = new RateDialogScene(sceneName);
                scene.resetState();
            }

            AppSettings2.getInstance().putString("rate_dialog_scene_version", version);
        }
    }
}
