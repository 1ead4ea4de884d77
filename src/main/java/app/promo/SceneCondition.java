package app.promo;

/**
 * A state that holds a scene back for now (locked screen, music playing); the scene is queued
 * for the next unlock.
 */
public interface SceneCondition {
    boolean isBlocking(SceneInfo extra);
}
