/*
 * Tracks which unlock cards are completed, and also offers a small string cache. Completion lives
 * in an in-memory list and, in parallel, in default SharedPreferences as a boolean under the card
 * id plus "_card_result". markCompleted and markIncomplete write the preference with a synchronous
 * commit and then update the list. The constructor loads nothing, so restoreResults must be called
 * before isCompleted can reflect earlier sessions. String values are held separately in a
 * weak-keyed memory map, and can also be read from or removed from preferences by key.
 */
package com.ez.explorer.pop.app.unlock;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ez.explorer.pop.FileExplorerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 解锁card缓存.
 * 分为内存和硬盘两级缓存，硬盘用于保存解锁结果
 */
public class UnlockCardCache {

    /**
     * Because the map is weak-keyed, an entry can vanish once its key String is no longer strongly
     * referenced elsewhere; containsCached may then turn false without any call to
     * removeCachedValue.
     */
    private WeakHashMap<String,String> valueCache;
    /**
     * markCompleted appends on every call without checking for an existing entry, and
     * markIncomplete removes one occurrence per call.
     */
    private List<String> completedIds;

    public UnlockCardCache(){
        valueCache = new WeakHashMap<>();
        completedIds = new ArrayList<>();

        init();
    }

    private void init(){
    }

    /**
     * 恢复数据，从持久缓存中读取
     * @param cardIds 要读取的卡片id
     */
    public void restoreResults(String[] cardIds){
        if(cardIds == null){
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance());
        for (String id : cardIds) {
            // A stored true goes through markCompleted, which writes the same true back and
            // appends to the list; a stored false changes nothing, so ids already in the list stay
            // there.
            if (sp.getBoolean(id+"_card_result", false)) {
                markCompleted(id);
            }
        }
    }

    public void reset(String cardId){

    }

    /**
     * 从持久缓存中读取值.
     * @param key
     * @return 值, 不存在时为空串
     */
    public String getStoredValue(String key){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance());
        // A missing key returns the empty string, so callers cannot tell an absent value from a
        // stored empty one.
        return sp.getString(key, "");
    }

    /**
     * 将持久缓存中的值移除.
     * @param key
     */
    public void removeStoredValue(String key){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance());
        // commit writes to disk synchronously on the calling thread before returning.
        sp.edit().remove(key).commit();
    }

    /**
     * 从内存中获取值.
     * @param key
     * @return null or value
     */
    public String getCachedValue(String key){
        if(TextUtils.isEmpty(key)){
            return null;
        }

        return valueCache.get(key);
    }

    /**
     * 内存是否包含此key
     * @param key
     * @return
     */
    public boolean containsCached(String key){
        if(TextUtils.isEmpty(key)){
            return false;
        }

        return valueCache.containsKey(key);
    }

    /**
     * 将value放入内存中.
     * @param key
     * @param value
     */
    public void putCachedValue(String key, String value){
        // Null or empty values are never stored, so a key can only map to a non-empty string.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return ;
        }

        valueCache.put(key,value);
    }

    /**
     * 从内存中移除
     * @param key
     */
    public void removeCachedValue(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }

        valueCache.remove(key);
    }

    /**
     * 此id是否已解锁成功.
     * @param cardId 要解锁的cardId
     * @return true 成功解锁.
     */
    public boolean isCompleted(String cardId){
        if(TextUtils.isEmpty(cardId)){
            return false;
        }

        // Only the in-memory list is consulted, so stored results count only after restoreResults
        // has loaded them.
        return completedIds.contains(cardId);
    }

    /**
     * 标识此id已解锁成功
     * @param cardId
     */
    public void markCompleted(String cardId){
        if(TextUtils.isEmpty(cardId)){
            return;
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance()).edit();
        // The preference is committed before the list is updated, so a failed write does not block
        // the in-memory mark.
        editor.putBoolean(cardId+"_card_result", true);
        editor.commit();

        completedIds.add(cardId);
    }

    /**
     * 标识此id未解锁成功
     * @param cardId
     */
    public void markIncomplete(String cardId){
        if(TextUtils.isEmpty(cardId)){
            return;
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance()).edit();
        editor.putBoolean(cardId+"_card_result", false);
        editor.commit();

        completedIds.remove(cardId);
    }


}
