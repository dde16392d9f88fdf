package app.band;

/**
 * Receives the text of a response body read by ResponseProcessor, or the error that stopped the
 * read.
 */
public interface ResponseCallback {
    void onResponse(ResponseRequest request, String body);

    void onFailure(ResponseRequest request, Throwable error);
}
