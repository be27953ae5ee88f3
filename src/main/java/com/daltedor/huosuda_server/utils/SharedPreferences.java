/*
 * Wraps the app's default SharedPreferences with typed getters and setters plus a search keyword
 * history, as one instance created by the holder class on the first getInstance call. That first
 * call reads App.getInstance(), so it must come after the application object exists. Every setter
 * uses commit, which writes to disk synchronously on the calling thread.
 */
package com.daltedor.huosuda_server.utils;

import android.preference.PreferenceManager;

import com.daltedor.huosuda_server.misc.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreferences {
    public static final String Key_ClassGroup = "biClasstimestamp";

    /**
     * The history is kept under this key as one comma-separated string, newest first.
     */
    private static final String Key_SearchKeyWords = "keywords";

    private final android.content.SharedPreferences mPreferences;

    private SharedPreferences() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public void recordKeywordHistory(String keyword) {
        String allKeyWord = mPreferences.getString(Key_SearchKeyWords, "");
        ArrayList<String> list = new ArrayList<String>();
        if (Utils.isNotEmpty(allKeyWord)) {
            // Arrays.asList is fixed-size, so its items are copied into an ArrayList that allows
            // insertion at the front.
            List<String> lst = Arrays.asList(allKeyWord.split(","));
            if (lst != null && lst.size() > 0) {
                list.addAll(lst);
            }
        }
        // Removing and then inserting at index 0 moves a repeated keyword to the front instead of
        // storing it twice. Example: stored "a,b", recording "b" saves "b,a".
        list.remove(keyword);
        list.add(0, keyword);
        mPreferences.edit().putString(Key_SearchKeyWords, Utils.join(list, ",")).commit();
    }

    public String getTimestamp(String group) {
        // A group that was never set reads as "0".
        return mPreferences.getString(group, "0");
    }

    public void setTimestamp(String key, String pubClasstimestamp) {
        mPreferences.edit().putString(key, pubClasstimestamp).commit();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public boolean getBooleanTrue(String key) {
        // Unlike getBoolean, an unset key reads as true here.
        return mPreferences.getBoolean(key, true);
    }

    public void setBoolean(String key, boolean val) {
        mPreferences.edit().putBoolean(key, val).commit();
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public int getIntForMap(String keyType) {
        // getIntForMap and getIntDefaut both default to -1, so callers can tell an unset key from
        // a stored 0, which getInt cannot.
        return mPreferences.getInt(keyType, -1);
    }

    public void setInt(String key, int val) {
        mPreferences.edit().putInt(key, val).commit();
    }

    public int getIntDefaut(String key) {
        return mPreferences.getInt(key, -1);
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void setString(String key, String val) {
        mPreferences.edit().putString(key, val).commit();
    }

    public float getFloat(String key) {
        return mPreferences.getFloat(key, 0);
    }

    public void setFloat(String key, float val) {
        mPreferences.edit().putFloat(key, val).commit();
    }

    public long getLong(String key) {
        return mPreferences.getLong(key, 0);
    }

    public void setLong(String key, long val) {
        mPreferences.edit().putLong(key, val).commit();
    }

    public long getsystime(String key) {
        // Reads the same way as getLong, defaulting to 0.
        return mPreferences.getLong(key, 0);
    }

    public void setsystime(String key, long pubClasstimestamp) {
        mPreferences.edit().putLong(key, pubClasstimestamp).commit();
    }


    public void clearKeywordHistory() {
        // Removes only the keyword history, leaving other keys in these preferences intact.
        mPreferences.edit().remove(Key_SearchKeyWords).commit();
    }

    public void removeKey(String group) {
        mPreferences.edit().remove(group).commit();
    }

    public List<String> getKeywordHistory() {
        String keywords = mPreferences.getString(Key_SearchKeyWords, "");
        List<String> lst = null;
        // An unset or empty history gives an empty ArrayList.
        if (Utils.isEmpty(keywords))
            lst = new ArrayList<String>();
        else {
            String[] arr = keywords.split(",");
            if (arr != null && arr.length > 0)
                lst = Arrays.asList(arr);
        }
        return lst;
    }

    public static SharedPreferences getInstance() {
        return SH.sInstance;
    }

    private static class SH {
        static final SharedPreferences sInstance = new SharedPreferences();
    }
}
