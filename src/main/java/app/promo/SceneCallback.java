package app.promo;

public interface SceneCallback {
    void onResult(boolean shown);
}
