package transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.security.MessageDigest;

/**
 * Stands in for the icon transformation the app names CircleCropTransform: it takes one radius,
 * so it is Glide's RoundedCorners(int), which does the work.
 */
public class CircleCropTransform implements Transformation<Bitmap> {
    public final RoundedCorners corners;

    public CircleCropTransform(int radius) {
        this.corners = new RoundedCorners(radius);
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        return corners.transform(context, resource, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        corners.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCropTransform && corners.equals(((CircleCropTransform) o).corners);
    }

    @Override
    public int hashCode() {
        return corners.hashCode();
    }
}
