package app.promo;

import java.util.HashMap;
import java.util.Map;

/**
 * One analysis card: its key, the path analysed, and the values the analysis found (sizes, counts,
 * files) under named keys.
 */
public class AnalysisResult {
    private final String key;
    private final String name;
    private String path;
    private int type;
    private String categoryParameter;
    private volatile boolean loading = true;
    private volatile boolean finished;
    private final Map<String, Object> values = new HashMap<>();

    public AnalysisResult(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategoryParameter() {
        return categoryParameter;
    }

    public void setCategoryParameter(String categoryParameter) {
        this.categoryParameter = categoryParameter;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Marks the card done: no longer loading, its values complete. */
    public void setFinished() {
        loading = false;
        finished = true;
    }

    public synchronized Object getValue(String name) {
        return values.get(name);
    }

    public synchronized void setValue(String name, Object value) {
        values.put(name, value);
    }

    /** The card's title (the overview card's for "pandect"), or 0 when it has none of its own. */
    public int getTitleRes() {
        return "pandect".equals(key) ? com.explorer.file.manager.cleanersuper.R.string.analysis_overview_card_title : 0;
    }

    /** A card that found files stands out (its clean button is highlighted). */
    public boolean isHighlighted() {
        Object count = getValue("count");
        return count instanceof Integer && (Integer) count > 0;
    }
}
