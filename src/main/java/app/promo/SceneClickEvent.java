package app.promo;

/**
 * A click on a scene view. Dialogs set type (1 button, 2 close); full-screen pages set action
 * (1 button, 2 close).
 */
public class SceneClickEvent {
    public int type;
    public int action;
}
