package versioning;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Band-app versions and the local rpk files they name.
 */
public abstract class VersionComparator {

    /**
     * Compares dotted versions part by part: "1.10" is newer than "1.9", and a missing part counts
     * as 0, so "1.0" equals "1". Parts that are not plain digits compare as text.
     *
     * @return a negative number, zero or a positive number as a is older than, equal to or newer
     *         than b
     */
    public static int compare(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        int length = Math.max(partsA.length, partsB.length);
        for (int i = 0; i < length; i++) {
            String partA = i < partsA.length ? partsA[i] : "0";
            String partB = i < partsB.length ? partsB[i] : "0";
            int result = comparePart(partA, partB);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int comparePart(String a, String b) {
        if (a.matches("\\d+") && b.matches("\\d+")) {
            // Compared as numbers of any length: without leading zeros the longer one is larger.
            String digitsA = a.replaceFirst("^0+(?=.)", "");
            String digitsB = b.replaceFirst("^0+(?=.)", "");
            if (digitsA.length() != digitsB.length()) {
                return Integer.compare(digitsA.length(), digitsB.length());
            }
            return digitsA.compareTo(digitsB);
        }
        return a.compareTo(b);
    }

    /**
     * The downloaded rpk of this package, model and version, or null when it is not there.
     */
    public static Uri findRpkUri(Context context, String packageName, String model, String version) {
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir == null) {
            return null;
        }
        File file = new File(downloadDir, packageName + ":" + model + ":" + version + ".rpk");
        return file.isFile() ? Uri.fromFile(file) : null;
    }
}
