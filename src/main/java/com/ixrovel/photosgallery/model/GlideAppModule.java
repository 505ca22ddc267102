package com.ixrovel.photosgallery.model;

/**
 * App module whose base is the Glide type named here.
 */
public class GlideAppModule extends com.bumptech.glide.d.a_2 {
}
