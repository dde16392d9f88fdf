package app.band;

/**
 * Receives the parsed JSON of an ApiClient request: a JsonArray for band-app lists, a JsonObject
 * for the latest app version. Network, HTTP and parse errors go to onFailure.
 */
public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
