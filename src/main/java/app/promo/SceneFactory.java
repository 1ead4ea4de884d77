package app.promo;

/**
 * Builds the scene for a scene setting whose action type it supports.
 */
public interface SceneFactory {
    SceneOutcome createResult(boolean processAction, SceneSetting setting);

    boolean isSupportedType(int actionType);
}
