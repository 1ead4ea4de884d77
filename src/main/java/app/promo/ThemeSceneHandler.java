package app.promo;

/**
 * Theme unlock scenes for new users (8 notification, 108 dialog).
 */
public class ThemeSceneHandler extends InfoSceneHandler {
    public ThemeSceneHandler() {
        super(8, 108);
    }
}
