package com.zenrarex.xk.commonlib.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a server reply. The wire format is one JSON object:
 * {"Result":"Success"|"Fail"|"SystemFail", "Message":"...", ...nodes}; a policy reply carries its
 * changes in the object "Update". Text that is not JSON (the error texts of xkhttpSend) is kept as
 * the message and reads as a failure. Absent values read as "".
 */
public class xkJSONParser {
    private final String text;
    private final JSONObject root;
    private JSONArray tag;

    public xkJSONParser(String json) {
        text = json == null ? "" : json;
        JSONObject parsed;
        try {
            parsed = new JSONObject(text);
        } catch (JSONException e) {
            parsed = null;
        }
        root = parsed;
    }

    public boolean IsSuccess() {
        return root != null && "Success".equalsIgnoreCase(root.optString("Result"));
    }

    /**
     * A failure that the server wants shown to the user as a dialog.
     */
    public boolean IsSystemFail() {
        return root != null && "SystemFail".equalsIgnoreCase(root.optString("Result"));
    }

    /**
     * True when a successful policy reply holds at least one change under "Update".
     */
    public boolean IsUpdate() {
        if (!IsSuccess()) {
            return false;
        }
        JSONObject update = root.optJSONObject("Update");
        return update != null && update.length() > 0;
    }

    public String GetMessage() {
        return root == null ? text : root.optString("Message");
    }

    public String GetNodeValue(String key) {
        return valueOf(root == null ? null : root.opt(key));
    }

    public String GetNodeValue(String parent, String key) {
        JSONObject node = root == null ? null : root.optJSONObject(parent);
        return valueOf(node == null ? null : node.opt(key));
    }

    /**
     * Selects the array under key for the GetNode* calls that follow.
     */
    public void SetTag(String key) {
        tag = root == null ? null : root.optJSONArray(key);
    }

    public int GetNodeCnt() {
        return tag == null ? 0 : tag.length();
    }

    public String GetNodeArrayValue(int index) {
        return valueOf(tag == null ? null : tag.opt(index));
    }

    public String GetNodeArrayValue(int index, String key) {
        JSONObject item = tag == null ? null : tag.optJSONObject(index);
        return valueOf(item == null ? null : item.opt(key));
    }

    public int GetNodeArrayValue_Int(int index, String key) {
        JSONObject item = tag == null ? null : tag.optJSONObject(index);
        return item == null ? 0 : item.optInt(key, 0);
    }

    private static String valueOf(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }
}
