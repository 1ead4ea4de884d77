package app.promo;

public interface SceneScheduler {
    ShowScene findScene(int actionType);
}
