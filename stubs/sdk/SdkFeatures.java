package sdk;

import android.os.ext.SdkExtensions;

/**
 * Stands in for androidx.core BuildCompat's SDK extension look-up; hands on to SdkExtensions
 * (API 30 and up).
 */
public final class SdkFeatures {

    /**
     * Returns the extension version of the given SDK level.
     */
    public static int register(int extension) {
        return SdkExtensions.getExtensionVersion(extension);
    }

    private SdkFeatures() {
    }
}
