package app.promo;

import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/** The conditions of an index query on the per-kind views (path, name, size, lastmodified). */
public class SearchParams {
    private final List<Integer> categories = new ArrayList<>();
    private final List<String> extensions = new ArrayList<>();
    private boolean includeHidden = true;
    private boolean appFilesOnly;
    private String rootPath;
    private Long minSize, maxSize, from, to;
    private int sortType;

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    public void addCategory(int category) {
        categories.add(category);
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /** Sizes from min (inclusive) to max (exclusive); null leaves an end open. */
    public void setSizeRange(Long min, Long max) {
        minSize = min;
        maxSize = max;
    }

    public void setModifiedRange(Long from, Long to) {
        this.from = from;
        this.to = to;
    }

    /** 1 largest first, 2 newest first. */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void addExtension(String extension) {
        extensions.add(extension);
    }

    /** Only files in app folders (Android/data, Android/obb). */
    public void setAppFilesOnly(boolean appFilesOnly) {
        this.appFilesOnly = appFilesOnly;
    }

    public String getWhere() {
        List<String> terms = new ArrayList<>();
        if (rootPath != null) {
            terms.add(DbHelper.buildPathWhere(rootPath));
        }
        if (!includeHidden) {
            terms.add("name not like '.%' and path not like '%/.%'");
        }
        if (appFilesOnly) {
            terms.add("(path like '%/Android/data/%' or path like '%/Android/obb/%')");
        }
        range(terms, "size", minSize, maxSize);
        range(terms, "lastmodified", from, to);
        if (!extensions.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (String e : extensions) {
                names.add("name like " + DatabaseUtils.sqlEscapeString("%" + e));
            }
            terms.add("(" + android.text.TextUtils.join(" or ", names) + ")");
        }
        return terms.isEmpty() ? null : android.text.TextUtils.join(" and ", terms);
    }

    private static void range(List<String> terms, String column, Long min, Long max) {
        if (min != null) {
            terms.add(column + ">=" + min);
        }
        if (max != null) {
            terms.add(column + "<" + max);
        }
    }

    public String getOrderBy() {
        return sortType == 1 ? "size desc" : sortType == 2 ? "lastmodified desc" : null;
    }

    public String getGroupBy() {
        return null;
    }
}
