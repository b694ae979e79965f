package com.zt.slcx.utils.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry to the app's Glide API: the request managers it hands back are GlideRequests, made by
 * com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds only because GeneratedAppGlideModuleImpl's factory makes every
        // RequestManager a GlideRequests.
        return (GlideRequests) Glide.with(context);
    }
}
