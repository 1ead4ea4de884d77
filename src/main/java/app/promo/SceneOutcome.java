package app.promo;

/**
 * What a {@link SceneFactory} made of a setting: the scene (when asked for) and its display mode.
 */
public class SceneOutcome {
    public ShowScene scene;
    public int mode;
}
