package com.peltetra.framework.java;

import com.peltetra.Util.JsonUtil;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * The argument of a custom plugin call: text, a number or a map, turned into the parameter type
 * of the plugin method.
 */
public class RSDKParam {

    private final Object mValue;

    public RSDKParam(String value) {
        mValue = value;
    }

    public RSDKParam(int value) {
        mValue = value;
    }

    public RSDKParam(Map<String, String> value) {
        mValue = value;
    }

    /** The value as the given parameter type, or null when it cannot be one. */
    @SuppressWarnings("unchecked")
    Object convertTo(Class<?> type) {
        try {
            if (type == String.class) {
                return mValue instanceof Map ? new JSONObject((Map<String, String>) mValue).toString()
                        : String.valueOf(mValue);
            }
            if (type == int.class || type == Integer.class) {
                return mValue instanceof Integer ? mValue : Integer.valueOf(String.valueOf(mValue));
            }
            Map<String, String> map = mValue instanceof Map ? (Map<String, String>) mValue
                    : mValue instanceof String ? JsonUtil.jsonStringToMap((String) mValue) : null;
            if (map != null && type.isAssignableFrom(Hashtable.class)) {
                return new Hashtable<>(map);
            }
            if (map != null && type == JSONObject.class) {
                return new JSONObject(map);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
