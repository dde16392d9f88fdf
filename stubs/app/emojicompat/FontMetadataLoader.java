package app.emojicompat;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.Executor;

/**
 * Stands in for emoji2's font-request metadata loader (package-private there) under the name
 * MixedTask kind 2 and DispatchRunnable kind 9 use: its lock, executor, callback and context, and
 * the font fetch through FontsContractCompat. load only records the callback; the fetch and the
 * repo it makes are DispatchRunnable kind 9's.
 */
public class FontMetadataLoader implements EmojiCompat.MetadataRepoLoader {
    public final Context context;
    public final FontRequest request;
    public final Object lock = new Object();
    public Executor executor;
    public EmojiCompat.MetadataRepoLoaderCallback callback;

    public FontMetadataLoader(Context context, FontRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    @Override
    public void load(EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
        synchronized (lock) {
            callback = loaderCallback;
        }
    }

    public FontsContractCompat.FontInfo fetchFont() throws Exception {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return fonts[0];
    }

    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }
}
