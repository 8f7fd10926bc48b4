/*
 * Wraps org.json access so null inputs and errors yield a fallback instead of an exception:
 * getters return null, 0 or a library default, and put helpers skip a null target and print any
 * JSONException.
 */
package com.brilerix.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONParserUtil Json解析工具类
 */
public class JSONParserUtil {
    private static final String TAG = "JSONParserUtil";
    
    /**
     * 根据字符串创建Json的根节点
     * 
     * @param aString
     * @return
     */
    public static JSONObject getRootNode(String aString) {
        // Stays null both for a null aString and for text that is not valid JSON, so callers
        // cannot tell these apart.
        JSONObject rootNode = null;
        if (aString != null) {
            try {
                rootNode = new JSONObject(aString);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rootNode;
    }

    /**
     * 获取当前根节点下的子节点
     * 
     * @param rootNode
     * @param nodeName
     * @return
     */
    public static JSONObject getChildNode(JSONObject rootNode, String nodeName) {
        JSONObject nodeItem = null;
        if (rootNode != null && nodeName != null) {
            // Also null when the key is missing or holds a non-object such as an array.
            nodeItem = rootNode.optJSONObject(nodeName);
        }
        return nodeItem;
    }

    /**
     * 获取json的数组节点
     * 
     * @param fatherNode
     * @param name
     * @return
     */
    public static JSONArray getJSONArray(JSONObject fatherNode, String name) {
        JSONArray items = null;
        if (fatherNode != null && name != null) {
            items = fatherNode.optJSONArray(name);
        }
        return items;
    }

    /**
     * 获得json中某字段的字符串
     * 
     * @param jsonObject
     * @param name
     * @return
     */
    public static String getNodeString(JSONObject jsonObject, String name) {
        String value = null;
        if (jsonObject != null && name != null) {
            // optString gives "" for a missing key, so null comes back only when jsonObject or
            // name is null.
            value = jsonObject.optString(name);
        }
        return value;
    }

    /**
     * 获得json中某字段的int值
     * 
     * @param jsonObject
     * @param name
     * @return
     */
    public static int getNodeInt(JSONObject jsonObject, String name) {
        int value = 0;
        if (jsonObject != null && name != null) {
            // optInt gives 0 for a missing or unconvertible value and coerces others, so "12"
            // gives 12 and 3.7 gives 3.
            value = jsonObject.optInt(name);
        }
        return value;
    }

    /**
     * 获得json中某字段的double值
     * 
     * @param jsonObject
     * @param name
     * @return
     */
    public static double getNodeDouble(JSONObject jsonObject, String name) {
        double value = 0;
        if (jsonObject != null && name != null) {
            // A missing key makes optDouble return NaN, not 0; 0 comes back only when jsonObject
            // or name is null.
            value = jsonObject.optDouble(name);
        }
        return value;
    }
    

    public static void putDoubleValue(JSONObject json, String name, double param) {
        if (json != null)
            try {
                // NaN and infinite doubles are rejected with a JSONException, which is printed and
                // leaves json unchanged.
                json.put(name, param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    public static void putIntValue(JSONObject json, String name, int param) {
        if (json != null)
            try {
                json.put(name, param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    public static void putStringValue(JSONObject json, String name, String param) {
        if (json != null)
            try {
                // A null param removes any existing mapping for name instead of storing a JSON
                // null.
                json.put(name, param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
    

    public static void putJSONObjectValue(JSONObject parent, String name, JSONObject value) {
        // Any null argument skips the put, so an existing value under name is kept.
        if (name == null || value == null || parent == null) {
            return;
        }
        try {
            parent.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
