/*
 * Each method calls the same RequestOptions method and casts the result. The cast holds because
 * those methods return this object or a copy made by clone, and clone keeps the runtime class.
 * GlideRequestBuilder and GlideRequests rely on this: they copy any plain RequestOptions into a
 * new GlideOptions through apply, then chain these methods.
 */
package com.ixrovel.photosgallery.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide's RequestOptions whose methods override Glide's own and return GlideOptions, so chained
 * calls keep the subtype.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

	@Override
	@CheckResult
	public GlideOptions clone() {
		return cloneOptions();
	}

	/**
	 * Glide accepts only a multiplier from 0 to 1 and rejects values outside that range.
	 */
	@CheckResult
	public final GlideOptions sizeMultiplier(float multiplier) {
		return (GlideOptions) super.sizeMultiplier(multiplier);
	}

	@CheckResult
	public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
		return (GlideOptions) super.diskCacheStrategy(strategy);
	}

	@CheckResult
	public final GlideOptions priority(Priority priority) {
		return (GlideOptions) super.priority(priority);
	}

	@CheckResult
	public final GlideOptions placeholder(Drawable drawable) {
		return (GlideOptions) super.placeholder(drawable);
	}

	@CheckResult
	public final GlideOptions placeholder(int resourceId) {
		return (GlideOptions) super.placeholder(resourceId);
	}

	@CheckResult
	public final GlideOptions skipMemoryCache(boolean skip) {
		return (GlideOptions) super.skipMemoryCache(skip);
	}

	/**
	 * Width and height set the target size, in pixels, that the image is loaded at.
	 */
	@CheckResult
	public final GlideOptions override(int width, int height) {
		return (GlideOptions) super.override(width, height);
	}

	@CheckResult
	public final GlideOptions signature(Key key) {
		return (GlideOptions) super.signature(key);
	}

	/**
	 * super.clone copies the options and leaves the copy unlocked, so the copy can be changed even
	 * when this one is locked.
	 */
	@CheckResult
	public final GlideOptions cloneOptions() {
		return (GlideOptions) super.clone();
	}

	@CheckResult
	public final <T> GlideOptions set(Option<T> option, T value) {
		return (GlideOptions) super.set(option, value);
	}

	@CheckResult
	public final GlideOptions decode(Class<?> resourceClass) {
		return (GlideOptions) super.decode(resourceClass);
	}

	@CheckResult
	public final GlideOptions format(DecodeFormat format) {
		return (GlideOptions) super.format(format);
	}

	@CheckResult
	public final GlideOptions downsample(DownsampleStrategy strategy) {
		return (GlideOptions) super.downsample(strategy);
	}

	@CheckResult
	public final GlideOptions centerCrop() {
		return (GlideOptions) super.centerCrop();
	}

	@CheckResult
	public final GlideOptions fitCenter() {
		return (GlideOptions) super.fitCenter();
	}

	@CheckResult
	public final GlideOptions centerInside() {
		return (GlideOptions) super.centerInside();
	}

	@CheckResult
	public final GlideOptions circleCrop() {
		return (GlideOptions) super.circleCrop();
	}

	@CheckResult
	public final GlideOptions transform(Transformation<Bitmap> transformation) {
		return (GlideOptions) super.transform(transformation);
	}

	@CheckResult
	public final GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
		return (GlideOptions) super.optionalTransform(transformation);
	}

	@CheckResult
	public final <T> GlideOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
		return (GlideOptions) super.transform(resourceClass, transformation);
	}

	/**
	 * Merges the given options into this one; values set in options take precedence.
	 */
	@CheckResult
	public final GlideOptions apply(RequestOptions options) {
		return (GlideOptions) super.apply(options);
	}

	public final GlideOptions lock() {
		return (GlideOptions) super.lock();
	}

	public final GlideOptions autoClone() {
		return (GlideOptions) super.autoClone();
	}
}
