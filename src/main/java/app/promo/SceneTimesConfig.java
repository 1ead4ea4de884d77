/*
 * Holds per-scene timing limits read from JSON: a minimum interval, a daily count and allowed time
 * windows kept both as minute offsets and as the original strings. Values start at -1 or empty,
 * and load overwrites only those whose keys are present, so a later call with partial JSON keeps
 * earlier values.
 */
package app.promo;

import android.text.TextUtils;
import android.util.Pair;

import com.ez.explorer.util.Logger;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneTimesConfig {
    private final String scopeKey = "scene_times_scope";

    public List<Pair<Integer, Integer>> intervals = new ArrayList<>();
    public List<Pair<String, String>> timeStrings = new ArrayList<>();
    public long timeInterval = -1;
    public int timesPerDay = -1;

    @SneakyThrows
    public void load(JSONObject jsonObject) {
        if (jsonObject.has("scene_time_interval")) {
            timeInterval = jsonObject.getInt("scene_time_interval");
        }
        if (jsonObject.has("scene_times_per_day")) {
            timesPerDay = jsonObject.getInt("scene_times_per_day");
        }
        if (jsonObject.has("scene_times_scope")) {
            // 分钟
            List<Pair<Integer,Integer>> result = parseMinutePairs(jsonObject.getJSONArray("scene_times_scope"));
            // An empty scope array keeps the previous window lists instead of clearing them.
            if (result != null && result.size() > 0) {
                intervals = result;
            }

            // 绝对时间
            List<Pair<String,String>> result2 = parseTimePairs(jsonObject.getJSONArray("scene_times_scope"));
            if (result2 != null && result2.size() > 0) {
                timeStrings = result2;
            }
        }
    }

    /**
     * @param hhmm 小时：分钟 06:01
     * @return 类似于 3:07 返回187 分钟
     */
    public int toMinutes(String hhmm) {
        if (TextUtils.isEmpty(hhmm)) {
            return -1;
        }

        // Example: 3:07 splits into 3 and 7, giving 3*60+7 = 187, and 06:01 gives 361. Input
        // without exactly one colon gives -1, hours are not range checked so 25:00 gives 1500, and
        // a non-numeric part throws NumberFormatException.
        String[] parts = hhmm.split(":");
        if (parts != null) {
            if (parts.length == 2) {
                int minutes = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
                Logger.d("=======================" + hhmm + ", " + minutes);
                return minutes;
            }
        }
        return -1;
    }

    @SneakyThrows
    private List<Pair<Integer, Integer>> parseMinutePairs(JSONArray x) {
        // A time without a colon becomes -1 in its pair instead of being skipped, so that window
        // still counts toward the size check in load.
        List<Pair<Integer, Integer>> ret = new ArrayList<>();
        for (int i = 0; i < x.length(); i++) {
            JSONObject item = x.getJSONObject(i);
            String startTime = item.getString("sTime");
            String endTime = item.getString("eTime");
            ret.add(new Pair<>(toMinutes(startTime), toMinutes(endTime)));
        }

        return ret;
    }

    @SneakyThrows
    private List<Pair<String, String>> parseTimePairs(JSONArray x) {
        List<Pair<String, String>> ret = new ArrayList<>();
        for (int i = 0; i < x.length(); i++) {
            JSONObject item = x.getJSONObject(i);
            String startTime = item.getString("sTime");
            String endTime = item.getString("eTime");
            ret.add(new Pair<>(startTime, endTime));
        }

        return ret;
    }
}
