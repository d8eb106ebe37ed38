// Small working replacement of the tracking SDK's RequestBuilder: wraps params with their factor
// and tells whether params equal the ones already delivered.
package com.sdk.tracking.core.internal.payload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class RequestBuilder {

    private RequestBuilder() {
    }

    /**
     * {"params": params, "factor": factor}.
     */
    public static JSONObject build(JSONObject params, double factor) {
        JSONObject request = new JSONObject();
        try {
            request.put("params", params == null ? JSONObject.NULL : params);
            request.put("factor", factor);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return request;
    }

    /**
     * True when old holds the same keys and values as params; a null old one is no duplicate.
     */
    public static boolean isDuplicate(JSONObject params, JSONObject old) {
        return old != null && params != null && same(params, old);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject x = (JSONObject) a;
            JSONObject y = (JSONObject) b;
            if (x.length() != y.length()) return false;
            for (Iterator<String> keys = x.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!y.has(key) || !same(x.opt(key), y.opt(key))) return false;
            }
            return true;
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a;
            JSONArray y = (JSONArray) b;
            if (x.length() != y.length()) return false;
            for (int i = 0; i < x.length(); i++) {
                if (!same(x.opt(i), y.opt(i))) return false;
            }
            return true;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }
}
