/*
 * Validates each key and primitive value pair in a JSON document against rules that a ConfigLoader
 * holds, grouped by a lookup key. One shared instance is built per process, and its loader is
 * loaded from a Context before the checker is stored. check(findKey, json) parses the text, and
 * jsonCheck then walks nested objects and arrays depth first. Each pair it finds goes to the
 * three-argument check, which asks the loader's node map for findKey. The walk stops at the first
 * rejected pair, and a parse failure also gives false.
 */
package com.daltedor.huosuda_server.misc;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;

public class JsonChecker {
    private static final String TAG = "JsonChecker";
    private static JsonChecker parser;
    private ConfigLoader configLoader;

    public JsonChecker(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    /**
     * Returns the cached instance without locking once it exists; the first caller builds a
     * ConfigLoader, loads it from the context and stores the checker.
     */
    public static JsonChecker getInstance(Context context){
        if (parser != null) {
            return parser;
        }
        synchronized (JsonChecker.class) {
            // Testing again inside the lock means two threads that both saw null on the unlocked
            // test still create only one instance.
            if (parser == null) {
                synchronized (JsonChecker.class) {
                    ConfigLoader configLoader = new ConfigLoader();
                    configLoader.load(context);
                    parser = new JsonChecker(configLoader);
                }
            }
        }
        return parser;
    }

    public boolean check(String findKey, String strJson) {
        JsonParser parser = new JsonParser();//创建JSON解析器
        JsonElement rootObject; //JSON根节点
        try {
            // Any Throwable, whether from parsing or from the rule lookup during the walk, is
            // logged and turned into false.
            rootObject = parser.parse(strJson);
            return jsonCheck(findKey, rootObject);
        } catch (Throwable e) {
            Log.e(TAG, "check: fail to parse json, e=", e);
        }
        return false;
    }

    //递归解析Json数据
    private boolean jsonCheck(String findKey, JsonElement jsonElement) {
        // Only object entries are checked; a root or array element that is itself a primitive or
        // null matches neither branch and counts as passing, so ["a"] returns true without any
        // rule being consulted.
        if (jsonElement.isJsonObject()) {
            Set<Map.Entry<String, JsonElement>> entrySet = jsonElement.getAsJsonObject().entrySet();//获得键值对
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                if (entry.getValue().isJsonPrimitive()) {
                    String paramName = entry.getKey();
                    // getAsString gives numbers and booleans as text, so 3 is checked as "3"; a
                    // JSON null value is not a primitive and takes the recursive branch, where it
                    // passes.
                    String value = entry.getValue().getAsString();
                    if (!check(findKey, paramName, value)) {
                        return false;
                    }
                } else {
                    if (!jsonCheck(findKey, entry.getValue())) {
                        return false;
                    }
                }
            }
        } else if (jsonElement.isJsonArray()) {
            // 如果是数组 继续递归
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                if (!jsonCheck(findKey, jsonArray.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean check(String findKey, String param, String value) {
        // The rules for findKey are looked up again for every pair; param is the JSON key and
        // value the primitive's text.
        return configLoader.getNodeMap(findKey).check(findKey, param, value);
    }
}
