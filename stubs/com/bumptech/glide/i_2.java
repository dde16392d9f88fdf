package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Stands in for RequestBuilder under its obfuscated name, handing on to the served RequestBuilder:
 * z is load, a apply, j placeholder, e error, y listener and w into.
 */
public final class i_2<T> {
    private RequestBuilder<T> builder;

    public i_2(b_2 glide, k_2 requestManager, Class<T> resourceClass, Context context) {
        this.builder = requestManager.manager.as(resourceClass);
    }

    public i_2<T> z(String model) {
        builder = builder.load(model);
        return this;
    }

    public i_2<T> a(BaseRequestOptions<?> options) {
        builder = builder.apply(options);
        return this;
    }

    public i_2<T> j(int placeholderId) {
        builder = builder.placeholder(placeholderId);
        return this;
    }

    public i_2<T> e(int errorId) {
        builder = builder.error(errorId);
        return this;
    }

    public i_2<T> y(RequestListener<T> listener) {
        builder = builder.listener(listener);
        return this;
    }

    public ViewTarget<ImageView, T> w(ImageView view) {
        return builder.into(view);
    }
}
