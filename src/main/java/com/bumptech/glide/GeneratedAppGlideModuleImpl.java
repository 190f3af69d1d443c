/*
 * Connects Glide's generated-module hooks to this app's ImageLoaderModule. The options, component
 * and manifest hooks all forward to one ImageLoaderModule instance, no module class is excluded,
 * and the factory replaces Glide's default RequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import apps.a08.stickerpacks.imageloader.ImageLoaderModule;
import apps.a08.stickerpacks.imageloader.ImageRequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor generates for ImageLoaderModule: Glide looks it up by
 * this name, and its request-manager factory makes every Glide.with return an ImageRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One instance serves both applyOptions and registerComponents, so any state the module keeps
     * between those calls is shared.
     */
    private final ImageLoaderModule appGlideModule = new ImageLoaderModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no modules; whether manifest modules are read at all is decided by
        // isManifestParsingEnabled above.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                // The four arguments pass through unchanged, so ImageRequestManager needs a
                // constructor that takes exactly these parameters.
                return new ImageRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
