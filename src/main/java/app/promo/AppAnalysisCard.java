package app.promo;

/** A card about one app, named by its package (the category parameter). */
public class AppAnalysisCard extends AnalysisResult {
    private final int titleRes;

    public AppAnalysisCard(String key, int titleRes, String packageName) {
        super(key, key);
        this.titleRes = titleRes;
        setCategoryParameter(packageName);
    }

    @Override
    public int getTitleRes() {
        return titleRes;
    }
}
