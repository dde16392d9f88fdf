package com.quadalor.BandManager.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the JSON error bodies of the licence and order calls, e.g.
 * {"status": "order_not_exist", "message": "..."}.
 */
public abstract class ResponseParser {

    /**
     * The "status" field, or null when the body is not a JSON object or has no such field.
     */
    public static String parseStatus(String body) {
        return readField(body, "status");
    }

    /**
     * The "message" field, or null when the body is not a JSON object or has no such field.
     */
    public static String parseMessage(String body) {
        return readField(body, "message");
    }

    private static String readField(String body, String name) {
        try {
            JsonElement json = JsonParser.parseString(body);
            if (!json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            JsonElement field = object.get(name);
            return field != null && field.isJsonPrimitive() ? field.getAsString() : null;
        } catch (RuntimeException e) {
            // Not JSON at all (an HTML error page, for example).
            return null;
        }
    }
}
