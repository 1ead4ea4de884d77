package app.promo;

/**
 * Unlock-time scene that offers the new-file alerts.
 */
public class UnlockNewFileTask extends SceneSetting {
}
