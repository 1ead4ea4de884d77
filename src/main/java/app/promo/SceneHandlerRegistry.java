/*
 * Singleton that dispatches a scene setting to the first registered handler whose isSupportedType
 * accepts its action type and returns that handler's outcome; registration order therefore decides
 * which handler wins when types overlap.
 */
package app.promo;

import java.util.ArrayList;
import java.util.List;

import com.ez.explorer.pop.app.log.PhotoAppLogStrategy;

/**
 * 管理场景处理器的注册，按动作类型分发场景
 */
public class SceneHandlerRegistry {
    private static volatile SceneHandlerRegistry instance;
    private List<SceneFactory> handlers = new ArrayList<>();

    private SceneHandlerRegistry() {
        registerHandlers();
    }

    public static SceneHandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (SceneHandlerRegistry.class) {
                if (instance == null) {
                    instance = new SceneHandlerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * A null scene or an unmatched action type gives null; the show flag is passed unchanged to
     * createResult, which runs while this registry's lock is held, so concurrent calls are served
     * one at a time.
     */
    public SceneOutcome handle(SceneSetting scene, boolean show) {
        synchronized (this) {
            if (scene == null) {
                return null;
            }

            for (SceneFactory it : handlers) {
                if (it.isSupportedType(scene.sceneActionType)) {
                    return it.createResult(show, scene);
                }
            }
        }
        return null;
    }

    private void registerHandlers() {
        handlers.add(new AnalysisSceneFactory());
        handlers.add(new ExtraLogSceneFactory());
        handlers.add(new LogSceneFactory());
        handlers.add(new NewFileSceneHandler());
        handlers.add(new ThemeSceneHandler());
        handlers.add(new SwipeSceneHandler());
        handlers.add(new PhotoAppLogStrategy());
    }
}
