package app.band.util;

/**
 * A local rpk file, named "package:model:version.rpk" in the app's Downloads folder.
 */
public final class RpkInfo {
    public final String packageName;
    public final String model;
    public final String version;

    public RpkInfo(String packageName, String model, String version) {
        this.packageName = packageName;
        this.model = model;
        this.version = version;
    }
}
