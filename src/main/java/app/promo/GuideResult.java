package app.promo;

/**
 * The two switches of the new-file guide dialog: float window, notification bar.
 */
public class GuideResult extends SceneClickEvent {
    public boolean firstChecked;
    public boolean secondChecked;
}
