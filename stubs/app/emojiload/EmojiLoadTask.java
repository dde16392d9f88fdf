package app.emojiload;

import android.content.Context;

/**
 * Stands in for emoji2's background font loader of EmojiCompatInitializer under the name MixedTask
 * kind 2 uses: it holds the context the font config is made from.
 */
public class EmojiLoadTask {
    public final Context context;

    public EmojiLoadTask(Context context) {
        this.context = context;
    }
}
