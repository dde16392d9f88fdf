package callback;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Turns a response body into the JSON an ApiCallback hands on: kind 10 reads a JSON object (the
 * latest app version), any other kind a JSON array (the band-app lists).
 */
public final class ResultHandler {
    public final int kind;

    public ResultHandler(int kind) {
        this.kind = kind;
    }

    /**
     * Throws when the body is not JSON of the expected shape.
     */
    public Object parse(String body) {
        JsonElement json = JsonParser.parseString(body);
        switch (kind) {
            case 10:
                return json.getAsJsonObject();
            default:
                return json.getAsJsonArray();
        }
    }
}
