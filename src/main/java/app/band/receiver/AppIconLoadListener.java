/*
 * Receives the result of an icon load through ImageLoadListener. A successful load is only cast to
 * Drawable. A failure is logged with the app name and icon URL under one of two log tags, chosen
 * by mode.
 */
package app.band.receiver;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.load.engine.GlideException;

import image.ImageLoadListener;

public final class AppIconLoadListener implements ImageLoadListener {

    public final int mode;
    public final String appName;
    public final String iconUrl;

    public AppIconLoadListener(String appName, int mode, String iconUrl) {
        this.mode = mode;
        this.appName = appName;
        this.iconUrl = iconUrl;
    }

    @Override
    public final void onLoaded(Object obj) {
        // Both branches only cast the result, so a value that is not a Drawable throws
        // ClassCastException and nothing else is done with it.
        switch (mode) {
            case 0:
                Drawable icon = (Drawable) obj;
                break;
            default:
                Drawable loadedIcon = (Drawable) obj;
                break;
        }
    }

    @Override
    public final void onFailed(GlideException e) {
        switch (mode) {
            case 0:
                // Mode 0 logs under Manage_Band_App and any other mode under APP_MANAGEMENT; the
                // exception is passed so its stack trace is logged too.
                Log.w("Manage_Band_App", "Failed to load app icon for " + appName + ": " + iconUrl, e);
                break;
            default:
                Log.w("APP_MANAGEMENT", "Failed to load app icon for " + appName + ": " + iconUrl, e);
                break;
        }
    }
}
