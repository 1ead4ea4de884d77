package app.promo;

/** A user group's config of the new-file guide scene. */
public class GuideSceneData extends InfoSceneConfig {
}
