package app.promo;

/** The scene that offers themes to a new user; its errors are reported by UnlockStatistics. */
public class NewUserThemeScene extends ShowScene {
    public NewUserThemeScene(int actionType, int sceneId) {
        super(actionType, sceneId);
    }
}
