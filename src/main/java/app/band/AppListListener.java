/*
 * Receives the result of a per-model app list fetch: an error message, or the model.
 */
package app.band;

public interface AppListListener {
    void onAppsFailed(String errorMsg);

    void onAppsReady(String model);
}
