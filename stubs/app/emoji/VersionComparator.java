package app.emoji;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

/**
 * Stands in for emoji2's DefaultEmojiCompatConfig factory under the name MixedTask kind 2 uses.
 * No emoji font provider is looked up here, so createFontConfig returns null, which its caller
 * reports as a missing font provider.
 */
public final class VersionComparator {
    private VersionComparator() {
    }

    /** The font config: the loader that reads the emoji metadata. */
    public static final class FontConfig {
        public final EmojiCompat.MetadataRepoLoader loader;

        public FontConfig(EmojiCompat.MetadataRepoLoader loader) {
            this.loader = loader;
        }
    }

    public static FontConfig createFontConfig(Context context) {
        return null;
    }
}
