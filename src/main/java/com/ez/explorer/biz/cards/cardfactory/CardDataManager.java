/*
 * Keeps the card config as a map from placement name to card list, filled by parse when the
 * CmsLoader base delivers data. preload calls load() until the first parse succeeds. getCards
 * falls back to loadNow before then and returns a copy of one placement's list. parse builds a new
 * map and swaps it in whole under the map's lock, then sets loaded.
 */
package com.ez.explorer.biz.cards.cardfactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.promo.CmsLoader;
import app.promo.ConfigLoader;
import app.promo.ConfigIds;
import app.promo.ConfigResult;

/**
 * The cards of each placement (for example "message_box_list") from the card config: one list
 * per placement, each card a type, title, summary, image and page.
 */
public class CardDataManager extends CmsLoader {
    private static final CardDataManager instance = new CardDataManager();
    /**
     * Guarded by its own monitor: read in getCards and replaced in parse.
     */
    private final Map<String, List<Card>> cards = new HashMap<>();
    /**
     * Volatile because parse sets it while getCards and preload read it without the lock.
     */
    private volatile boolean loaded;

    private CardDataManager() {
        super(ConfigIds.idGroupTwo, false);
    }

    public static CardDataManager getInstance() {
        return instance;
    }

    /**
     * Starts fetching the card config, unless it is already here.
     */
    public void preload(String placement) {
        // The placement is not used; every call before the first successful parse calls load()
        // again, and after it none does.
        if (!loaded) {
            load();
        }
    }

    /**
     * The cards of a placement, read from the config now if it has not arrived yet.
     */
    public List<Card> getCards(String placement) {
        if (!loaded) {
            // If loadNow brings no data, loaded stays false and the lookup below returns an empty
            // list.
            loadNow();
        }
        synchronized (cards) {
            List<Card> list = cards.get(placement);
            // A copy, so callers can keep or change it without touching the shared map; an unknown
            // placement gives an empty list.
            return list == null ? new ArrayList<Card>() : new ArrayList<>(list);
        }
    }

    @Override
    protected ConfigResult parse(String data, int dataSource, boolean arrive) {
        ConfigLoader<ConfigResult> loader = new ConfigLoader<>(new ConfigResult() {
            @Override
            public void parseJson(JSONObject datas) {
                Map<String, List<Card>> parsed = new HashMap<>();
                JSONArray names = datas.names();
                // Each top-level key whose value is an array becomes a placement and other keys
                // are skipped. For example, {"message_box_list":[{…},{…}],"v":1} yields one
                // placement with two cards.
                for (int i = 0; names != null && i < names.length(); i++) {
                    JSONArray array = datas.optJSONArray(names.optString(i));
                    if (array == null) {
                        continue;
                    }
                    List<Card> list = new ArrayList<>();
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject card = array.optJSONObject(j);
                        // Entries that are not JSON objects are skipped.
                        if (card != null) {
                            list.add(new Card(card));
                        }
                    }
                    parsed.put(names.optString(i), list);
                }
                synchronized (cards) {
                    cards.clear();
                    cards.putAll(parsed);
                }
                loaded = true;
            }
        });
        try {
            loader.load(data);
        } catch (Exception e) {
            onError(e);
        }
        return loader.result;
    }

    public static class Card {
        public final String id;
        public final String type;
        public final String title;
        public final String summary;
        public final String image;
        public final String url;

        /**
         * optString gives an empty string for a missing field, so no field is ever null.
         */
        Card(JSONObject json) {
            id = json.optString("id");
            type = json.optString("type");
            title = json.optString("title");
            summary = json.optString("summary");
            image = json.optString("image");
            url = json.optString("url");
        }
    }
}
