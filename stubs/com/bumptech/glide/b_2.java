package com.bumptech.glide;

import android.content.Context;

/**
 * Stands in for Glide under its obfuscated name, handing on to the served Glide: a(Context) is
 * Glide.get, e its request-manager retriever.
 */
public final class b_2 {
    public final Glide glide;
    public final Retriever e = new Retriever();

    private b_2(Glide glide) {
        this.glide = glide;
    }

    public static b_2 a(Context context) {
        return new b_2(Glide.get(context));
    }

    /**
     * Stands in for RequestManagerRetriever: b(Context) is get(Context).
     */
    public final class Retriever {
        public k_2 b(Context context) {
            return new k_2(b_2.this, glide.getRequestManagerRetriever().get(context), context);
        }
    }
}
