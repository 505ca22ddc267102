package com.ixrovel.photosgallery.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager whose builders are GlideRequestBuilder instances, allowing the typed chaining
 * methods.
 */
public class GlideRequests extends RequestManager {

	@Override
	public RequestBuilder a(Class resourceClass) {
		return asType(resourceClass);
	}

	@Override
	public RequestBuilder a(Object model) {
		return loadDrawable(model);
	}

	@Override
	public RequestBuilder f() {
		return asBitmap();
	}

	@Override
	public RequestBuilder g() {
		return asDrawable();
	}

	public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
		super(glide, lifecycle, treeNode);
	}

	public <ResourceType> com.ixrovel.photosgallery.model.GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
		// Shares this manager's Glide instance, held in field a, with every new builder.
		return new com.ixrovel.photosgallery.model.GlideRequestBuilder<ResourceType>(a, this, resourceClass);
	}

	public com.ixrovel.photosgallery.model.GlideRequestBuilder<Bitmap> asBitmap() {
		return (com.ixrovel.photosgallery.model.GlideRequestBuilder<Bitmap>) super.f();
	}

	public com.ixrovel.photosgallery.model.GlideRequestBuilder<Drawable> asDrawable() {
		return (com.ixrovel.photosgallery.model.GlideRequestBuilder<Drawable>) super.g();
	}

	public com.ixrovel.photosgallery.model.GlideRequestBuilder<Drawable> loadDrawable(Object model) {
		return (com.ixrovel.photosgallery.model.GlideRequestBuilder<Drawable>) super.a(model);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void a(@NonNull RequestOptions options) {
		// Default options are stored as GlideOptions so builders can later cast them without
		// failing.
		if (options instanceof GlideOptions) {
			super.a(options);
		} else {
			super.a(new GlideOptions()
					.applyOptions(options));
		}
	}


}
