package app.promo;

/**
 * The full-screen swipe scene (202).
 */
public class SwipeSceneHandler extends InfoSceneHandler {
    public SwipeSceneHandler() {
        super(202);
    }
}
