package app.promo;

/**
 * Theme unlock scene for new users; the swipe variant is shown full screen.
 */
public class ThemeUnlockTask extends SceneSetting {
    public final boolean swipe;

    public ThemeUnlockTask() {
        this(false);
    }

    public ThemeUnlockTask(boolean swipe) {
        this.swipe = swipe;
    }
}
