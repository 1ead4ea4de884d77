package app.promo;

/**
 * Charging scenes: power connected (4, 104) and battery low (5, 105).
 */
public class AnalysisSceneHandler extends InfoSceneHandler {
    public AnalysisSceneHandler() {
        super(4, 104, 5, 105);
    }
}
