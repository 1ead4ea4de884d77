/*
 * Blocks a scene while the audio manager reports music as active, querying it through the
 * application context rather than an activity.
 */
package app.promo;

import android.content.Context;
import android.media.AudioManager;

import com.ez.explorer.util.Logger;

public class MusicPlayingCondition implements SceneCondition {
    @Override
    public boolean isBlocking(SceneInfo extra) {
        try {
            Context context = AppContext.getContext(false);
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            boolean isMusicActive = audioManager.isMusicActive();
            if (isMusicActive) {
                Logger.d("action 拦截---播放视频音乐或者游戏");
            }
            return isMusicActive;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
