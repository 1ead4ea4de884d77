/*
 * Singleton that builds notification controllers by matching the action type to a scene factory
 * and the notificationStyle to a style factory, then keying the result by the scene's notification
 * id. Controllers are cached for the life of the singleton, so a later scene with the same id
 * rebinds the existing controller instead of creating another. Both factory lists are filled once
 * in the constructor, and createNotification is synchronized, which also guards the cache.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.log.PhotoAppLogNotificationFactory;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.app.scene.show.notification.style.NotificationStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NotificationSceneFactory {
    private static volatile NotificationSceneFactory instance;
    private List<SceneFactory2> actionFactories = new ArrayList<>();
    private List<SceneStyleFactory> styleFactories = new ArrayList<>();
    /**
     * Keyed by the id each scene handler reports; this class only adds or rebinds entries and
     * never removes them.
     */
    private final Map<Integer, SceneNotificationController> notificationCache = new HashMap<>();

    private NotificationSceneFactory() {
        registerActionFactories();
        registerStyleFactories();
    }

    public static NotificationSceneFactory getInstance() {
        if (instance == null) {
            synchronized (NotificationSceneFactory.class) {
                if (instance == null) {
                    instance = new NotificationSceneFactory();
                }
            }
        }
        return instance;
    }

    public synchronized SceneNotificationController createNotification(Context context, InfoShowSceneNotification info) {
        if (context != null && info != null) {
            SceneHandler notificationItem = null;

            Iterator<SceneFactory2> iterator;
            // The update clause clears notificationItem after each non-matching factory and break
            // skips it, so the item is non-null only when a factory matched and created one.
            for(iterator = this.actionFactories.iterator(); iterator.hasNext(); notificationItem = null) {
                SceneFactory2 factory = iterator.next();
                if (factory.matchesType(info.sceneActionType)) {
                    notificationItem = factory.createScene(context, info);
                    break;
                }
            }

            if (notificationItem == null) {
                return null;
            } else {
                NotificationStyle style = null;
                Iterator<SceneStyleFactory> styleIterator = this.styleFactories.iterator();

                while(styleIterator.hasNext()) {
                    SceneStyleFactory factory = styleIterator.next();
                    // Style factories are tried in registration order and the first match wins;
                    // with no match the scene handler already created is discarded and null
                    // returned.
                    if (factory.matchesType(info.notificationStyle)) {
                        style = factory.createStyle(context, info);
                        break;
                    }
                }

                if (style == null) {
                    return null;
                } else {
                    // 同一通知ID复用已有控制器
                    int notificationId = notificationItem.getNotificationId();
                    SceneNotificationController cachedNotification = this.notificationCache.get(notificationId);
                    if (cachedNotification == null) {
                        cachedNotification = new SceneNotificationController(context, notificationItem, style);
                        this.notificationCache.put(notificationId, cachedNotification);
                    } else {
                        cachedNotification.bind(context, notificationItem, style);
                    }

                    return cachedNotification;
                }
            }
        } else {
            return null;
        }
    }

    private void registerActionFactories() {
        this.actionFactories.add(new AnalysisSceneFactory2());
        this.actionFactories.add(new NewFileGuideSceneFactory());
        this.actionFactories.add(new UnlockSceneFactory());
        this.actionFactories.add(new MessageBoxSceneFactory());
        this.actionFactories.add(new LogSceneFactory2());
        this.actionFactories.add(new PhotoAppLogNotificationFactory());
        this.actionFactories.add(new NewFileDailySceneFactory());
    }

    private void registerStyleFactories() {
        this.styleFactories.add(new SceneStyle01Factory());
        this.styleFactories.add(new DefaultSceneStyleFactory());
        this.styleFactories.add(new SceneStyle03Factory());
        this.styleFactories.add(new SceneStyle04Factory());
    }
}
