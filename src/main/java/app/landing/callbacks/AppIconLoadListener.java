/*
 * Glide listener for one app entry's icon that logs a warning with the entry's package name and
 * icon URL when the load fails. Both callbacks return false, so Glide still puts the loaded
 * drawable or the error drawable into the target itself.
 */
package app.landing.callbacks;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class AppIconLoadListener implements RequestListener<Drawable> {
    public final AppEntry entry;

    public AppIconLoadListener(AppEntry entry) {
        this.entry = entry;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        AppEntry entry = this.entry;
        Log.w("BandAppAdapter", "Failed to load app icon for " + entry.packageName + ": " + entry.iconUrl, e);
        return false;
    }
}
