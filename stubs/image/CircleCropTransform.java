package image;

/**
 * Stands in for the icon transformation under the name the legacy management screen imports:
 * transform.CircleCropTransform (Glide's RoundedCorners).
 */
public class CircleCropTransform extends transform.CircleCropTransform {
    public CircleCropTransform(int radius) {
        super(radius);
    }
}
