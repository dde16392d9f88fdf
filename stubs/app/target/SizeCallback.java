package app.target;

import com.bumptech.glide.request.target.SizeReadyCallback;

/**
 * Stands in for Glide's SizeReadyCallback under the name ViewSizeDeterminer keeps its callbacks
 * by; it is that callback.
 */
public interface SizeCallback extends SizeReadyCallback {
}
