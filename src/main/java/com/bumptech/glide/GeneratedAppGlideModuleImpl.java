package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.zt.slcx.utils.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, which Glide looks up under this name: its request managers are the
 * app's GlideRequests. (Glide's annotation processor would write this class, but it would also
 * write a GlideRequests of its own beside the app's.)
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Manifest parsing is off, so Glide reads no modules declared in the manifest and this class
     * alone sets it up.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Nothing needs excluding, since no manifest modules are read.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Every RequestManager Glide builds is a GlideRequests, and the cast in
                // GlideApp.with depends on this.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
