package app.compat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.DoNotInline;

/**
 * Reads the own package info through the PackageInfoFlags overload of getPackageInfo.
 */
public abstract class PackageInfoHelper {
    /**
     * The PackageInfoFlags overload exists only on newer platform levels, so callers must check
     * the SDK version first.
     */
    @DoNotInline
    public static PackageInfo getPackageInfo(PackageManager pm, Context ctx)
            throws PackageManager.NameNotFoundException {
        // Flags 0 requests no optional fields. Throws NameNotFoundException if the own package
        // cannot be resolved.
        return pm.getPackageInfo(ctx.getPackageName(),
                PackageManager.PackageInfoFlags.of(0));
    }
}
