package textlink;

import android.content.Context;
import android.widget.TextView;

import io.noties.markwon.Markwon;

/**
 * Renders an app's introduction (markdown, with links) into a TextView, over Markwon.
 */
public final class AppInfoLinker {
    public final Markwon markwon;

    public AppInfoLinker(Markwon markwon) {
        this.markwon = markwon;
    }

    public static AppInfoLinker create(Context context) {
        return new AppInfoLinker(Markwon.create(context));
    }

    public void linkify(TextView textView, String markdown) {
        this.markwon.setMarkdown(textView, markdown);
    }
}
