/*
 * Parses the recommendation config into lists of items keyed by type id and serves filtered lists
 * for a given source id. parse runs the JSON through ConfigLoader, keeps the result as the cached
 * response, and rebuilds the map, stamping each item's placement and sourcePackage along the way.
 * getRecommends filters again at read time, so items drop out once their app is installed or their
 * show count reaches the limit.
 */
package app.promo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.utils.DeviceUtils;

public class RecommendLoader extends CmsLoader {
    private RecommendResponse response;
    private Map<String, List<RecommendItem>> recommendsByType;

    public RecommendLoader() {
        super(ConfigIds.idGroupNineteen, true);

        recommendsByType = new HashMap<String, List<RecommendItem>>();
    }

    @Override
    protected ConfigResult parse(String json, int type, boolean fromCache) {
        ConfigLoader<RecommendResponse> loader = new ConfigLoader<RecommendResponse>(new RecommendResponse());
        try {
            loader.load(json);
        } catch (Exception e) {
            onError(e);
            // A load failure is reported through onError, and the loader is reset before its
            // result is read.
            loader.reset();
        }
        response = loader.result;

        // With no result or no group list, response is set to null and returned, and
        // recommendsByType keeps its earlier entries.
        if (response != null && response.groups != null) {
        } else {
            response = null;
            return response;
        }

        // recommendsByType is cleared here, so each parse replaces what earlier parses stored.
        recommendsByType.clear();
        for (RecommendGroup group : response.groups) {
            if (group.items == null) {
                continue;
            }
            String[] typeIds = group.types;
            if (typeIds == null) {
                continue;
            }

            for (String typeId : typeIds) {
                List<RecommendItem> items = recommendsByType.get(typeId);
                if (items == null) {
                    items = new ArrayList<RecommendItem>();
                    recommendsByType.put(typeId, items);
                }

                // Stamps placement as group id, underscore, item id, and sets sourcePackage to
                // this type id. For example, item 12 in group 7 gets placement "7_12". Only items
                // that pass the filter at parse time are stored.
                List<RecommendItem> validRecommends = filterRecommends(group.items, "" + group.id, typeId)   ;
                if (validRecommends != null) {
                    items.addAll(validRecommends);
                }
            }
        }

        return response;
    }

    @Override
    protected ConfigResult loadFromCache() {
        return response;
    }


    public List<RecommendItem> getRecommends(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }

        // Passes null ids so the placement and sourcePackage set during parse are kept.
        return filterRecommends(recommendsByType.get(sourceId), null, null);
    }

    private List<RecommendItem> filterRecommends(List<RecommendItem> items, String groupId, String typeId) {
        if (items == null) {
            return null;
        }

        List<RecommendItem> list = new ArrayList<RecommendItem>();
        for (RecommendItem item : items) {
            if (!TextUtils.isEmpty(groupId)) {
                item.placement = groupId + "_" + item.id;
            }
            if (!TextUtils.isEmpty(typeId)) {
                item.sourcePackage = typeId;
            }
            if (TextUtils.isEmpty(item.packageName)) {
                continue;
            }

            // The cards add one to this counter on every bind. At 3 the item is still offered;
            // after its fourth show the counter reaches 4 and the item is skipped.
            int showCount = AppSettings2.getInstance().getInt("apk_property_recommend_" + item.placement, 0);
            if (showCount >= 4) {
                continue;
            }

            // Apps are offered only while not installed, pages always pass, and any other type is
            // dropped.
            if ("app".equals(item.type)) {
                boolean hasInstalled = DeviceUtils.isInstalled(item.packageName);
                if (!hasInstalled) {
                    list.add(item);
                }
            } else if ("page".equals(item.type)) {
                list.add(item);
            }
        }

        return list;
    }
}
