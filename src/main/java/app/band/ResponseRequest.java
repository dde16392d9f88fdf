package app.band;

/**
 * The request a response body answers; ResponseProcessor hands it back to the callback with the
 * body's text.
 */
public interface ResponseRequest {
}
