package image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Stands in for the icon-load listener as the band-app lists implement it: Glide's RequestListener
 * for a Drawable, reduced to the loaded resource and the failure. Returning false lets Glide go on
 * to set the image or the error drawable.
 */
public interface ImageLoadListener extends RequestListener<Drawable> {
    void onLoaded(Object resource);

    void onFailed(GlideException e);

    @Override
    default boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        onLoaded(resource);
        return false;
    }

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        onFailed(e);
        return false;
    }
}
