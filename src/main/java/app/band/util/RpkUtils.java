package app.band.util;

import android.content.Context;
import android.os.Environment;

import versioning.VersionComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Static helpers for .rpk handling.
 */
public abstract class RpkUtils {

    /**
     * Sorts in place, newest first, so versions must be mutable; packageName is not used.
     */
    public static void sortVersions(final String packageName, final List versions) {
        versions.sort( new SwitchComparator( 0 ) );
    }

    public static int compareVersionsDesc(final String a, final String b) {
        return VersionComparator.compare(b, a);
    }

    /**
     * Check if a file is an RPK file.
     *
     * @param dir      The directory containing the file.
     * @param filename The filename to check.
     * @return True if the file is an RPK file, False otherwise.
     */
    public static boolean isRpkFile(final File dir, final String filename) {
        // Needs the ".rpk" suffix and at least two colons; e.g. "a:m:1.0.rpk" splits into 3 parts.
        // dir is not used.
        return filename.endsWith(".rpk") && filename.split(":").length >= 3;
    }

    /**
     * Check if an RpkInfo matches a specific model.
     *
     * @param model The model to match.
     * @param info  The RpkInfo to check.
     * @return True if the RpkInfo matches the model, False otherwise.
     */
    public static boolean matchesModelGrouped(final String model, final RpkInfo info) {
        return model.equals(info.model);
    }

    /**
     * Check if an RpkInfo matches a specific model.
     *
     * @param model The model to match.
     * @param info  The RpkInfo to check.
     * @return True if the RpkInfo matches the model, False otherwise.
     */
    public static boolean matchesModel(final String model, final RpkInfo info) {
        return model.equals(info.model);
    }

    /**
     * Compare two versions (for descending sort via b).
     *
     * @param a Version A.
     * @param b Version B.
     * @return Comparison result of B against A.
     */
    public static int compareVersionsDescByPackage(final String a, final String b) {
        return VersionComparator.compare(b, a);
    }

    /**
     * Get the latest version from a list of versions.
     *
     * @param versions List of version strings.
     * @return Latest version string, or null if the list is null or empty.
     */
    public static String latestVersion(final List<String> versions) {
        // Returns null for null or empty input.
        if (versions == null || versions.isEmpty()) return null;
        String latest = versions.get(0);
        for (String v : versions) {
            // Strictly greater, so among equal versions the earliest in the list wins.
            if (VersionComparator.compare(v, latest) > 0) {
                latest = v;
            }
        }
        return latest;
    }

    /**
     * Group the versions of one model by package; each version list is sorted.
     *
     * @param installedRpks List of RpkInfo objects.
     * @param model         The model to group versions for.
     * @return Map of packages to their versions.
     */
    public static Map<String, List<String>> groupVersionsByPackage(
            final ArrayList<RpkInfo> installedRpks,
            final String model) {

        // The empty map returned here is immutable.
        if (installedRpks == null || model == null) return Collections.emptyMap();

        // groupingBy throws if any matching entry has a null packageName.
        final Map<String, List<String>> packageVersions =
                (Map<String, List<String>>) installedRpks.stream()
                        .filter(new SwitchPredicate( model, 0 ))
                        .collect(
                                Collectors.groupingBy(
                                        new SwitchFunction( 0 ),
                                        Collectors.mapping(new SwitchFunction( 1 ), Collectors.toList())
                                )
                        );

        // Sorts each package's list in place, newest first.
        packageVersions.forEach(new SwitchConsumer( 0 ));
        return packageVersions;
    }

    /**
     * List RpkInfo objects for the .rpk files in the app's external Downloads directory.
     *
     * @param context Android Context, may be null.
     * @return List of RpkInfo objects for .rpk files. Never null.
     */
    public static ArrayList<RpkInfo> listRpkInfos(final Context context) {

        final ArrayList<RpkInfo> out = new ArrayList<>();
        if (context == null) return out;

        // Null when external storage is unavailable.
        final File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir == null || !downloadDir.exists() || !downloadDir.isDirectory()) return out;

        final File[] files = downloadDir.listFiles(new RpkFileFilter());
        // listFiles returns null on an I/O error.
        if (files == null) return out;

        for (File file : files) {

            final String filename = file.getName();

            // Any exception while parsing leaves info null, so the file is skipped.
            RpkInfo info = null;
            try {
                // replace drops every ".rpk", not just the suffix; e.g. "a:m:1.0.rpk" gives ["a",
                // "m", "1.0"]. Parts past the third are ignored.
                String[] parts = filename.replace(".rpk", "").split(":");
                if (parts.length >= 3) {
                    info = new RpkInfo(parts[0], parts[1], parts[2]);
                }
            } catch (Exception ignored) {
                // Invalid format; skip
            }

            if (info != null) out.add(info);
        }

        return out;
    }
}
