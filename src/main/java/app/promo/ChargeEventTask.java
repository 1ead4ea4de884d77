package app.promo;

/**
 * Scene run on a charging event (power connected, battery low).
 */
public class ChargeEventTask extends SceneSetting {
}
