package app.landing.callbacks;

import java.util.List;

/**
 * One row of the landing app list: a package with its local versions, display name, icon URL and
 * intro text. selectedIndex keeps the version the user picked across rebinds.
 */
public final class AppEntry {
    public final String packageName;
    public final List<String> versions;
    public final String label;
    public final String iconUrl;
    public final String info;
    public int selectedIndex;

    public AppEntry(String packageName, List<String> versions, String label, String iconUrl, String info) {
        this.packageName = packageName;
        this.versions = versions;
        this.label = label;
        this.iconUrl = iconUrl;
        this.info = info;
    }
}
