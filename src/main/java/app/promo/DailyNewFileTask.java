package app.promo;

/**
 * Daily summary scene of the new files.
 */
public class DailyNewFileTask extends SceneSetting {
}
