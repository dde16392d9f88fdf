/*
 * Static wrapper around Context.getExternalMediaDirs, annotated so the build-time optimizer keeps
 * it as a separate method.
 */
package app.strings;

import android.content.Context;

import androidx.annotation.DoNotInline;

import java.io.File;

public abstract class StorageDirs {
    @DoNotInline
    public static File[] externalMediaDirs(Context context) {
        return context.getExternalMediaDirs();
    }
}
