package imageload;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Stands in for Glide's RequestOptions under the name the landing list uses; transform(t, true)
 * is the library's non-public form, handed on to the public transform (required) or
 * optionalTransform.
 */
public class ImageOptions extends RequestOptions {
    public ImageOptions transform(Transformation<Bitmap> transformation, boolean isRequired) {
        if (isRequired) {
            transform(transformation);
        } else {
            optionalTransform(transformation);
        }
        return this;
    }
}
