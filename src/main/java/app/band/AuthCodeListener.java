package app.band;

/**
 * Callback a screen implements to hear how an auth-key fetch ended: fetched, or failed with a
 * message (which may be null).
 */
public interface AuthCodeListener {
    void onAuthCodeFetched();

    void onAuthError(String message);
}
