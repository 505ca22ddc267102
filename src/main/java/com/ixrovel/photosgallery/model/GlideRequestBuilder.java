/*
 * A RequestBuilder whose option, load and copy methods return this builder type, so chained calls
 * stay on it. Each option method makes sure requestOptions is a GlideOptions before it changes
 * anything. If getMutableOptions already returns one, it changes that; otherwise it copies the
 * current requestOptions into a new GlideOptions with apply and changes the copy. Either way the
 * result is stored back in requestOptions and the builder itself is returned.
 */
package com.ixrovel.photosgallery.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

	/**
	 * Copies through copyBuilder, which relies on RequestBuilder.clone keeping the runtime class.
	 */
	@Override
	@CheckResult
	public GlideRequestBuilder<TranscodeType> clone() {
		return this.copyBuilder();
	}

	/**
	 * Package-private, so builders are only created inside this package, by GlideRequests.as.
	 */
	GlideRequestBuilder(
			Glide glide,
			RequestManager requestManager,
			Class<TranscodeType> transcodeClass,
			Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
		// Storing the result back matters: with autoClone set, the change lands on a copy, and
		// only the returned object holds it.
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions =
					((GlideOptions) getMutableOptions())
							.diskCacheStrategy(strategy);
		} else {
			// The copy keeps every option already on the builder and adds the disk cache strategy;
			// the same pattern repeats in the methods below.
			requestOptions =
					new GlideOptions()
							.apply(requestOptions)
							.diskCacheStrategy(strategy);
		}
		return this;
	}

	public GlideRequestBuilder<TranscodeType> placeholder(Drawable placeholderDrawable) {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions =
					((GlideOptions) getMutableOptions())
							.placeholder(placeholderDrawable);
		} else {
			requestOptions =
					new GlideOptions()
							.apply(requestOptions)
							.placeholder(placeholderDrawable);
		}
		return this;
	}


	public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).skipMemoryCache(skip);
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).skipMemoryCache(skip);
		}
		return this;
	}

	public GlideRequestBuilder<TranscodeType> override(int width, int height) {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).override(width, height);
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).override(width, height);
		}
		return this;
	}

	public GlideRequestBuilder<TranscodeType> centerCrop() 
	{
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).centerCrop();
		}
		return this;
	}

	public GlideRequestBuilder<TranscodeType> fitCenter() {
		if (getMutableOptions() instanceof GlideOptions) {
			requestOptions = ((GlideOptions) getMutableOptions()).fitCenter();
		} else {
			requestOptions = new GlideOptions().apply(requestOptions).fitCenter();
		}
		return this;
	}

	public GlideRequestBuilder<TranscodeType> apply(RequestOptions options) {
		return (GlideRequestBuilder<TranscodeType>) super.apply(options);
	}

	public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
		return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
	}

	/**
	 * The casts on load, apply and thumbnail hold because RequestBuilder returns this builder from
	 * them.
	 */
	public GlideRequestBuilder<TranscodeType> load(Object model) {
		return (GlideRequestBuilder<TranscodeType>) super.load(model);
	}

	public GlideRequestBuilder<TranscodeType> load(String model) {
		return (GlideRequestBuilder<TranscodeType>) super.load(model);
	}

	public GlideRequestBuilder<TranscodeType> load(Uri uri) {
		return (GlideRequestBuilder<TranscodeType>) super.load(uri);
	}

	@CheckResult
	public GlideRequestBuilder<TranscodeType> copyBuilder() {
		return (GlideRequestBuilder<TranscodeType>) super.clone();
	}


}
