package com.zenrarex.xk.commonlib.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a request body in the wire format that xkJSONParser reads. CreateTag starts an array,
 * AddItem fills it and InsertArray puts it into the object under the tag's name; GetArray gives
 * the array inserted last.
 */
public class xkJSONWriter {
    private final JSONObject object = new JSONObject();
    private String tagName;
    private JSONArray array = new JSONArray();

    /**
     * value may be a String, a number, a boolean, or what GetArray or GetObject returned.
     */
    public void CreateData(String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public void CreateTag(String name) {
        tagName = name;
        array = new JSONArray();
    }

    public void AddItem(Object value) {
        array.put(value);
    }

    public void InsertArray() {
        CreateData(tagName, array);
    }

    public JSONArray GetArray() {
        return array;
    }

    public JSONObject GetObject() {
        return object;
    }

    public String GetJSONData() {
        return object.toString();
    }
}
