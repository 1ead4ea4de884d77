/*
 * A scene click from a switch, with whether it is checked.
 */
package app.promo;

public class SwitchClickEvent extends SceneClickEvent {
    public boolean checked;
}
