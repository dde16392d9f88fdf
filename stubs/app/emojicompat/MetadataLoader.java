package app.emojicompat;

import androidx.emoji2.text.EmojiCompat;

/**
 * Stands in for emoji2's EmojiCompat.MetadataRepoLoader under the name MixedTask kind 2 uses; load
 * is that interface's load.
 */
public interface MetadataLoader extends EmojiCompat.MetadataRepoLoader {
}
