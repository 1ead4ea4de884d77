package app.promo;

/**
 * What a blocking {@link SceneCondition} is given about the scene it checks.
 */
public class SceneInfo {
}
