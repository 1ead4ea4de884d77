package app.promo;

/**
 * First scene of the unlock group: shows again the scene that a locked screen or playing music
 * held back.
 */
public class DefaultShowScene extends ShowScene {
    public DefaultShowScene() {
        super(99, Integer.MAX_VALUE);
    }

    @Override
    public void show(boolean useActivityContext) {
        SceneManager.getInstance().getSceneDispatcher().replay(new SceneCallback() {
            @Override
            public void onResult(boolean shown) {
                finish(shown);
            }
        });
    }
}
