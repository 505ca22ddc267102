package com.ixrovel.photosgallery.model;

/**
 * The app's Glide module; GeneratedAppGlideModuleImpl hands it to Glide.
 */
public class GlideAppModule extends com.bumptech.glide.module.AppGlideModule {
}
