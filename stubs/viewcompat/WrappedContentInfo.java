package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Stands in for androidx.core's {@code ContentInfoCompat.Compat} (private in the library): the
 * view of a platform {@link ContentInfo} that a content-info wrapper gives.
 */
public interface WrappedContentInfo {
    ClipData getClip2();

    int getFlags2();

    int getSource2();

    ContentInfo unwrap();
}
