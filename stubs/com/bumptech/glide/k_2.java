package com.bumptech.glide;

import android.content.Context;

/**
 * Stands in for RequestManager under its obfuscated name: a is the Glide it belongs to, b its
 * context; manager is the served RequestManager that does the work.
 */
public final class k_2 {
    public final b_2 a;
    public final RequestManager manager;
    public final Context b;

    k_2(b_2 glide, RequestManager manager, Context context) {
        this.a = glide;
        this.manager = manager;
        this.b = context;
    }
}
