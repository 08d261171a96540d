package com.quasavex.tools.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Reads the main API's replies: the {"status": "success" | "error", "errorCode": n} envelope, and
 * objects or lists under a path of keys, each element built through its (JSONObject) constructor.
 * A list element may come as an array or, when there is only one, as a single object.
 */
public final class JsonUtils {
    /** The code of an error reply that carries none. */
    public static final int UNKNOWN_ERROR = 4000;

    private JsonUtils() {
    }

    /**
     * Throws JSONException when the reply is not a JSON object.
     */
    public static boolean isSuccess(String responseText) throws JSONException {
        return "success".equalsIgnoreCase(new JSONObject(responseText).optString("status"));
    }

    public static int getErrorCode(String responseText) {
        try {
            return new JSONObject(responseText).optInt("errorCode", UNKNOWN_ERROR);
        } catch (JSONException | NullPointerException e) {
            return UNKNOWN_ERROR;
        }
    }

    /**
     * Walks the keys and builds T from what the last one holds: an object, the first of an array,
     * or a plain value through a (String) constructor. Null when the path is missing.
     */
    public static <T> T parseObject(JSONObject json, Class<T> cls, String... keys)
            throws JSONException, InstantiationException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        Object value = walk(json, keys);
        if (value instanceof JSONArray) {
            value = ((JSONArray) value).length() > 0 ? ((JSONArray) value).get(0) : null;
        }
        if (value == null) {
            return null;
        }
        if (value instanceof JSONObject) {
            return cls.getConstructor(JSONObject.class).newInstance(value);
        }
        return cls.getConstructor(String.class).newInstance(String.valueOf(value));
    }

    /**
     * Null when the first key is missing; empty when the container holds no element.
     */
    public static <T> ArrayList<T> parseList(JSONObject json, Class<T> cls, String... keys)
            throws JSONException, InstantiationException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        if (json == null || keys.length == 0 || !json.has(keys[0])) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        Object value = walk(json, keys);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add(cls.getConstructor(JSONObject.class).newInstance(array.getJSONObject(i)));
            }
        } else if (value instanceof JSONObject) {
            list.add(cls.getConstructor(JSONObject.class).newInstance(value));
        }
        return list;
    }

    private static Object walk(JSONObject json, String... keys) {
        Object value = json;
        for (String key : keys) {
            if (!(value instanceof JSONObject)) {
                return null;
            }
            value = ((JSONObject) value).opt(key);
            if (value == JSONObject.NULL) {
                return null;
            }
        }
        return value;
    }

    /**
     * "" when the key is missing or null.
     */
    public static String optString(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key);
    }

    public static int optInt(JSONObject json, String key) {
        return json.optInt(key);
    }

    public static long optLong(JSONObject json, String key) {
        return json.optLong(key);
    }

    public static double optDouble(JSONObject json, String key) {
        return json.optDouble(key, 0);
    }
}
