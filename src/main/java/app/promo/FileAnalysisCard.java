package app.promo;

/** A card about files of the analysed path: title, description and icon resources (-1 for none). */
public class FileAnalysisCard extends AnalysisResult {
    private final int titleRes;

    public FileAnalysisCard(String key, int titleRes, int descriptionRes, int iconRes, boolean showFiles, boolean expanded, String path) {
        super(key, key);
        this.titleRes = titleRes;
        setPath(path);
    }

    @Override
    public int getTitleRes() {
        return titleRes;
    }
}
