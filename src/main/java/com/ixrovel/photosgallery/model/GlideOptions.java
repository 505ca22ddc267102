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
 * Maps the single-letter methods onto named methods that override Glide's own and return
 * GlideOptions, so chained calls keep the subtype.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

	/**
	 * Each one-letter method calls its named twin, and each named twin calls super by its own
	 * name. This keeps the call from going around forever.
	 */
	@CheckResult
	public RequestOptions a() {
		return cloneOptions();
	}

	@CheckResult
	public RequestOptions a(float multiplier) {
		return sizeMultiplier(multiplier);
	}

	@CheckResult
	public RequestOptions a(int resourceId) {
		return placeholder(resourceId);
	}

	@CheckResult
	public RequestOptions a(int width, int height) {
		return override(width, height);
	}

	@CheckResult
	public RequestOptions a(Drawable drawable) {
		return placeholder(drawable);
	}

	@CheckResult
	public RequestOptions a(Priority priority) {
		return priority(priority);
	}

	@CheckResult
	public RequestOptions a(DecodeFormat format) {
		return format(format);
	}

	@CheckResult
	public RequestOptions a(Option option, Object value) {
		return set(option, value);
	}

	@CheckResult
	public RequestOptions a(Transformation transformation) {
		return transform(transformation);
	}

	@CheckResult
	public RequestOptions a(DownsampleStrategy strategy) {
		return downsample(strategy);
	}

	@CheckResult
	public RequestOptions a(RequestOptions options) {
		return applyOptions(options);
	}

	@CheckResult
	public RequestOptions a(Class resourceClass, Transformation transformation) {
		return transform(resourceClass, transformation);
	}

	@CheckResult
	public RequestOptions a(boolean skip) {
		return skipMemoryCache(skip);
	}

	@CheckResult
	public RequestOptions b(Key key) {
		return signature(key);
	}

	@CheckResult
	public RequestOptions b(DiskCacheStrategy strategy) {
		return diskCacheStrategy(strategy);
	}

	@CheckResult
	public RequestOptions b(Transformation transformation) {
		return optionalTransform(transformation);
	}

	@CheckResult
	public RequestOptions b(Class resourceClass) {
		return decode(resourceClass);
	}

	@Override
	@CheckResult
	public GlideOptions clone() {
		return cloneOptions();
	}

	@CheckResult
	public RequestOptions d() {
		return centerCrop();
	}

	@CheckResult
	public RequestOptions e() {
		return fitCenter();
	}

	@CheckResult
	public RequestOptions f() {
		return centerInside();
	}

	@CheckResult
	public RequestOptions g() {
		return circleCrop();
	}

	public RequestOptions h() {
		return lock();
	}

	public RequestOptions i() {
		return autoClone();
	}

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

	@CheckResult
	public final GlideOptions override(int width, int height) {
		return (GlideOptions) super.override(width, height);
	}

	@CheckResult
	public final GlideOptions signature(Key key) {
		return (GlideOptions) super.signature(key);
	}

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

	@CheckResult
	public final GlideOptions applyOptions(RequestOptions options) {
		return (GlideOptions) super.apply(options);
	}

	public final GlideOptions lock() {
		return (GlideOptions) super.lock();
	}

	public final GlideOptions autoClone() {
		return (GlideOptions) super.autoClone();
	}
}
