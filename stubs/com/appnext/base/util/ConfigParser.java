/* Stand-in for a part of the Appnext ad SDK that OperationService uses, which cannot be had here. */
package com.appnext.base.util;

import com.appnext.base.data.model.OperationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an operation's configuration from its JSON: {"key": ..., "type": ..., "trigger": ...}.
 */
public class ConfigParser {
    /**
     * Null for null, for what is not a JSON object and for a config without a key.
     */
    public static OperationConfig parseConfig(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new OperationConfig(object.getString("key"), object.optString("type", null), object.optString("trigger", null));
        } catch (JSONException e) {
            return null;
        }
    }
}
