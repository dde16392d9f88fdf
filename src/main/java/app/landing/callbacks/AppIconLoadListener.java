package app.landing.callbacks;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.load.engine.GlideException;

import imageload.ImageLoadListener;

/**
 * Glide callback for one AppEntry's icon. A failed load is only logged, with the package name and
 * URL identifying the entry.
 */
public final class AppIconLoadListener implements ImageLoadListener {
    public final AppEntry entry;

    public AppIconLoadListener(AppEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void onResourceReady(Object resource) {
        Drawable drawable = (Drawable)resource;
    }

    @Override
    public final void onLoadFailed(GlideException e) {
        AppEntry entry = this.entry;
        Log.w("BandAppAdapter", "Failed to load app icon for " + entry.packageName + ": " + entry.iconUrl, e);
    }
}
