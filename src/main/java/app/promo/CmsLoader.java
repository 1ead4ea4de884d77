/*
 * Loads one keyed config from CmsFetcher and turns it into a ConfigResult through the subclass's
 * parse and postProcess. load is asynchronous: the fetch callback chooses fetched or fallback
 * text, parse runs on a background thread, and listeners are notified on the main thread. loadNow
 * is synchronous: it tries loadFromCache first, then fetched or fallback text, and saves fetched
 * text to CmsPrefCache.
 */
package app.promo;

import android.text.TextUtils;

import com.ez.explorer.pop.utils.ProtectionUtils;
import com.ez.explorer.util.BackgroundExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CmsLoader {
    private String key;
    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while notifyListeners is
     * iterating, without a ConcurrentModificationException.
     */
    private final List<CmsListener> listeners = new CopyOnWriteArrayList<>();
    private boolean cacheEnabled;

    public CmsLoader(String key, boolean cachaEnabled) {
        this.key = key;
        this.cacheEnabled = cachaEnabled;
    }

    public CmsLoader(String key) {
        this(key, false);
    }

    /**
     * 异步获取数据
     */
    public final void load() {
        CmsFetcher.requestData(key, new CmsFetcher.DataArriveCallback() {
            @Override
            public void onDataArrive(String itemKey, String data) {
                // The callback can report other keys, so only the one that equals this loader's
                // key is handled.
                if (CmsLoader.this.key.equals(itemKey)) {
                    // 2: 获取到的数据, 3: 备用数据
                    int dataSourceType = 2;
                    if (TextUtils.isEmpty(data)) {
                        data = getFallbackData();
                        dataSourceType = 3;
                    }
                    // If both the fetched and the fallback data are empty, nothing is parsed and
                    // no listener is called.
                    if (!TextUtils.isEmpty(data)) {
                        final int type = dataSourceType;
                        final String content = data;
                        BackgroundExecutor.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                final ConfigResult cr = parse(content, type, false);
                                BackgroundExecutor.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // postProcess and the listeners receive null when parse
                                        // returns null. The pull-success report is sent only for a
                                        // result that has a cmsName.
                                        notifyListeners(postProcess(cr));
                                        if (cr != null && cr.cmsName != null) {
                                            CmsStatistics.reportPullSuccess(cr.cmsName);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * 同步获取数据，先从缓存获取，未获取到时再从已获取的数据或者备用数据获取
     */
    public final ConfigResult loadNow() {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // A non-null cache result returns at once, so fetched data is then neither read, parsed
        // nor saved.
        ConfigResult cr = loadFromCache();
        if (cr != null) {
            return cr;
        }
        int dataSourceType = 2;
        String data = CmsFetcher.getData(key);
        if (TextUtils.isEmpty(data)) {
            data = getFallbackData();
            dataSourceType = 3;
        } else {
            // 缓存到本地
            CmsPrefCache.getInstance().saveValue(key, data);
        }
        if (!TextUtils.isEmpty(data)) {
            // Unlike load, parse gets arrive=true here and runs on the caller's thread.
            return postProcess(parse(data, dataSourceType, true));
        } else {
            return null;
        }
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * arrive is false when called from load and true when called from loadNow. The callers allow a
     * null result.
     */
    protected abstract ConfigResult parse(String data, int dataSource, boolean arrive);

    protected ConfigResult loadFromCache() {
        return null;
    }

    protected String getFallbackData() {
        return null;
    }

    public void release() {
    }

    protected void onError(Exception e) {
        e.printStackTrace();
    }

    protected boolean isExpired(long days) {
        // -1 counts as already expired. Any other value is turned into milliseconds, so 7 days
        // becomes 604800000 ms before it is passed to isTimeElapsed.
        return days == -1 || ProtectionUtils.isTimeElapsed(days * 86400000L);
    }

    public void addListener(CmsListener listener) {
        // The contains check keeps a listener from being registered, and so notified, twice.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(CmsListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(ConfigResult config) {
        for (CmsListener listener : listeners) {
            listener.onConfigArrive(config);
        }
    }

    protected ConfigResult postProcess(ConfigResult config) {
        return config;
    }
}
