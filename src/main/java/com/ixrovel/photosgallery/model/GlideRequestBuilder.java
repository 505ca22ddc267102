package com.ixrovel.photosgallery.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Keeps the builder's options as GlideOptions so the typed option methods below can chain.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

	@Override
	public RequestBuilder a(float sizeMultiplier) {
		return thumbnail(sizeMultiplier);
	}

	@Override
	public RequestBuilder a(Uri uri) {
		return loadUri(uri);
	}

	@Override
	public RequestBuilder a(RequestOptions options) {
		return applyOptions(options);
	}

	@Override
	public RequestBuilder a(Object model) {
		return loadModel(model);
	}

	@Override
	public RequestBuilder a(String model) {
		return loadString(model);
	}

	@Override
	@CheckResult
	public RequestBuilder b() {
		return copyBuilder();
	}

	@Override
	@CheckResult
	public Object clone() {
		return this.copyBuilder();
	}

	GlideRequestBuilder(
			Glide glide,
			RequestManager requestManager,
			Class<TranscodeType> transcodeClass) {
		super(glide, requestManager, transcodeClass);
	}

	/**
	 * Options that are not yet GlideOptions are first wrapped by copying them into a new
	 * GlideOptions. The setting is applied after that, so nothing set earlier is lost.
	 */
	public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
		if (a() instanceof GlideOptions) {
			b =
					((GlideOptions) a())
							.diskCacheStrategy(strategy);
		} else {
			b =
					new GlideOptions()
							.applyOptions(b)
							.diskCacheStrategy(strategy);
		}
		return this;
	}

	public GlideRequestBuilder<TranscodeType> placeholder(Drawable placeholderDrawable) {
		if (a() instanceof GlideOptions) {
			b =
					((GlideOptions) a())
							.placeholder(placeholderDrawable);
		} else {
			b =
					new GlideOptions()
							.applyOptions(b)
							.placeholder(placeholderDrawable);
		}
		return this;
	}


	public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
		if (a() instanceof GlideOptions) {
			b = ((GlideOptions) a()).skipMemoryCache(skip);
		} else {
			b = new GlideOptions().applyOptions(b).skipMemoryCache(skip);
		}
		return this;
	}

	public GlideRequestBuilder<TranscodeType> override(int width, int height) {
		if (a() instanceof GlideOptions) {
			b = ((GlideOptions) a()).override(width, height);
		} else {
			b = new GlideOptions().applyOptions(b).override(width, height);
		}
		return this;
	}

	public GlideRequestBuilder<TranscodeType> centerCrop() 
	{
		if (a() instanceof GlideOptions) {
			b = ((GlideOptions) a()).centerCrop();
		} else {
			b = new GlideOptions().applyOptions(b).centerCrop();
		}
		return this;
	}

	public GlideRequestBuilder<TranscodeType> fitCenter() {
		if (a() instanceof GlideOptions) {
			b = ((GlideOptions) a()).fitCenter();
		} else {
			b = new GlideOptions().applyOptions(b).fitCenter();
		}
		return this;
	}

	public GlideRequestBuilder<TranscodeType> applyOptions(RequestOptions options) {
		// Casts are valid only because these overrides return this builder type from the
		// superclass calls.
		return (GlideRequestBuilder<TranscodeType>) super.a(options);
	}

	public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
		return (GlideRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
	}

	public GlideRequestBuilder<TranscodeType> loadModel(Object model) {
		return (GlideRequestBuilder<TranscodeType>) super.a(model);
	}

	public GlideRequestBuilder<TranscodeType> loadString(String model) {
		return (GlideRequestBuilder<TranscodeType>) super.a(model);
	}

	public GlideRequestBuilder<TranscodeType> loadUri(Uri uri) {
		return (GlideRequestBuilder<TranscodeType>) super.a(uri);
	}

	@CheckResult
	public GlideRequestBuilder<TranscodeType> copyBuilder() {
		return (GlideRequestBuilder<TranscodeType>) super.b();
	}


}
