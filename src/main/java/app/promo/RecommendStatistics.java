/*
 * Reports show and click events for a recommendation through StatisticsManager. Each event carries
 * the source type id, the recommended target and the case type.
 */
package app.promo;

import org.json.JSONObject;

import com.ez.explorer.statistics.StatisticsManager;

public class RecommendStatistics {
    public static void recordShow(RecommendItem item) {
        report("apk_property_recommend_show", item);
    }

    public static void recordClick(RecommendItem item) {
        report("apk_property_recommend_click", item);
    }

    private static void report(String event, RecommendItem item) {
        if (item == null) {
            return;
        }

        // The target is the package name for apps and the URL for pages, and stays empty for other
        // types; a null item reports nothing.
        String reRecommend = "";
        if ("app".equals(item.type)) {
            reRecommend = item.packageName;
        } else if ("page".equals(item.type)) {
            reRecommend = item.url;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package", item.sourcePackage);
            jsonObject.put("re_package", reRecommend);
            jsonObject.put("type", item.caseType);
            StatisticsManager.getInstance().track(event, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
