/*
 * Each setup call Glide makes on this object goes straight to one GlideAppModule created with it.
 * Options, registered components and the manifest-parsing answer therefore all come from that
 * module, and no module classes are excluded.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.ixrovel.photosgallery.model.GlideAppModule;
import com.ixrovel.photosgallery.model.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Hands the app's GlideAppModule to Glide, which looks this class up by name, with a factory that
 * makes every request manager a GlideRequests, as GlideHelper expects.
 */
public final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Made once per instance, so every forwarded call reaches the same module.
     */
    private final GlideAppModule appGlideModule = new GlideAppModule();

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
        // An empty set tells Glide to leave out no module class.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A fresh factory is returned on each call; it builds each manager from the same four
        // arguments Glide passes in.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
