package app.apps;

/**
 * An app installed on the band, as the device_app_changed broadcast lists it (app_id, app_name).
 */
public final class AppInfo {
    public final String packageName;
    public final String name;

    public AppInfo(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }
}
