package com.alibaba.fastjson2;

import androidx.emoji2.text.EmojiCompat;

/**
 * Stands in for emoji2's EmojiCompat.MetadataRepoLoaderCallback, which R8 moved here under this
 * name; o0 is its onFailed and hands on to it.
 */
public abstract class B0_2 extends EmojiCompat.MetadataRepoLoaderCallback {
    public final void o0(Throwable throwable) {
        onFailed(throwable);
    }
}
