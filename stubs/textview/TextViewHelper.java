package textview;

import android.widget.TextView;

/**
 * Stands in for an androidx helper that is built over one TextView (the code names no more of
 * it than this constructor).
 */
public class TextViewHelper {
    public final TextView view;

    public TextViewHelper(TextView view) {
        this.view = view;
    }
}
