package app.promo;

/** A card about files of the analysed path, with its title. */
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
