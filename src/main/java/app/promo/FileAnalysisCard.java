package app.promo;

/** A card about files of the analysed path: title, description and icon resources (-1 for none). */
public class FileAnalysisCard extends AnalysisResult {
    private final int titleRes;
    private final int descriptionRes;
    private final int iconRes;

    public FileAnalysisCard(String key, int titleRes, int descriptionRes, int iconRes, boolean showFiles, boolean expanded, String path) {
        super(key, key);
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
        setPath(path);
    }

    @Override
    public int getTitleRes() {
        return titleRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public int getIconRes() {
        return iconRes;
    }

}
