package app.window;

/**
 * Stands in for a library's platform-version helper, under the name SwitchFunction's default kind
 * uses.
 */
public final class PlatformInfo {

    /**
     * The major number of the version text in version: "14.1" gives 14. Text that does not start
     * with a number throws NumberFormatException.
     */
    public static Object getAndroidVersionMajor(Object version) {
        String text = String.valueOf(version);
        int dot = text.indexOf('.');
        return Integer.valueOf(dot < 0 ? text : text.substring(0, dot));
    }

    private PlatformInfo() {
    }
}
