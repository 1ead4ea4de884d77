package app.promo;

/**
 * A rule a scene must meet before it is shown (free space, file size, top activity...).
 */
public interface ActionCondition {
    boolean isMet();
}
