package app.promo;

public class SceneActionEvent extends SceneClickEvent {
    public String lockId;
}
