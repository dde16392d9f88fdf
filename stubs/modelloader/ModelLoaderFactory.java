package modelloader;

import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Stands in for Glide's {@code ModelLoaderFactory}, whose {@code build} is named createEncoder
 * here.
 */
public interface ModelLoaderFactory {
    ModelLoader createEncoder(MultiModelLoaderFactory factory);
}
