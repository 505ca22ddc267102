/*
 * A RequestManager that hands out a GlideRequestBuilder for every request by overriding as. The
 * inherited asBitmap, asDrawable and load methods build on as, so their results can be cast to the
 * subtype. setRequestOptions keeps the default options as GlideOptions.
 */
package com.ixrovel.photosgallery.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {

	public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@Override
	public <ResourceType> com.ixrovel.photosgallery.model.GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
		// Shares this manager's Glide instance, held in field glide, with every new builder.
		return new com.ixrovel.photosgallery.model.GlideRequestBuilder<ResourceType>(glide, this, resourceClass, context);
	}

	public com.ixrovel.photosgallery.model.GlideRequestBuilder<Bitmap> asBitmap() {
		return (com.ixrovel.photosgallery.model.GlideRequestBuilder<Bitmap>) super.asBitmap();
	}

	public com.ixrovel.photosgallery.model.GlideRequestBuilder<Drawable> asDrawable() {
		return (com.ixrovel.photosgallery.model.GlideRequestBuilder<Drawable>) super.asDrawable();
	}

	/**
	 * load(Object) and load(String) start from asDrawable, which returns a builder made by as.
	 */
	public com.ixrovel.photosgallery.model.GlideRequestBuilder<Drawable> load(Object model) {
		return (com.ixrovel.photosgallery.model.GlideRequestBuilder<Drawable>) super.load(model);
	}

	@Override
	public com.ixrovel.photosgallery.model.GlideRequestBuilder<Drawable> load(String string) {
		return (com.ixrovel.photosgallery.model.GlideRequestBuilder<Drawable>) super.load(string);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setRequestOptions(@NonNull RequestOptions options) {
		// Options that are not already GlideOptions are copied into a new one with apply before
		// being stored, so every builder starts from the subtype.
		if (options instanceof GlideOptions) {
			super.setRequestOptions(options);
		} else {
			super.setRequestOptions(new GlideOptions()
					.apply(options));
		}
	}


}
