package app.band;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads a response body (MixedTask's default kind) and hands its text to the callback; the body
 * is closed either way.
 */
public final class ResponseProcessor {
    private ResponseProcessor() {
    }

    public static void process(ResponseRequest request, ResponseBody body, ResponseCallback callback) {
        try (ResponseBody responseBody = body) {
            callback.onResponse(request, responseBody.string());
        } catch (IOException e) {
            callback.onFailure(request, e);
        }
    }
}
