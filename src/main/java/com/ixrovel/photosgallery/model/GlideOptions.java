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
 * Maps the single-letter overrides onto named methods that return GlideOptions, so chained calls
 * keep the subtype.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

	/**
	 * Each one-letter override calls its named twin, and each named twin calls super with that
	 * same letter. This keeps the call from going around forever.
	 */
	@Override
	@CheckResult
	public RequestOptions a() {
		return cloneOptions();
	}

	@Override
	@CheckResult
	public RequestOptions a(float multiplier) {
		return sizeMultiplier(multiplier);
	}

	@Override
	@CheckResult
	public RequestOptions a(int resourceId) {
		return placeholder(resourceId);
	}

	@Override
	@CheckResult
	public RequestOptions a(int width, int height) {
		return override(width, height);
	}

	@Override
	@CheckResult
	public RequestOptions a(Drawable drawable) {
		return placeholder(drawable);
	}

	@Override
	@CheckResult
	public RequestOptions a(Priority priority) {
		return priority(priority);
	}

	@Override
	@CheckResult
	public RequestOptions a(DecodeFormat format) {
		return format(format);
	}

	@Override
	@CheckResult
	public RequestOptions a(Option option, Object value) {
		return set(option, value);
	}

	@Override
	@CheckResult
	public RequestOptions a(Transformation transformation) {
		return transform(transformation);
	}

	@Override
	@CheckResult
	public RequestOptions a(DownsampleStrategy strategy) {
		return downsample(strategy);
	}

	@Override
	@CheckResult
	public RequestOptions a(RequestOptions options) {
		return applyOptions(options);
	}

	@Override
	@CheckResult
	public RequestOptions a(Class resourceClass, Transformation transformation) {
		return transform(resourceClass, transformation);
	}

	@Override
	@CheckResult
	public RequestOptions a(boolean skip) {
		return skipMemoryCache(skip);
	}

	@Override
	@CheckResult
	public RequestOptions b(Key key) {
		return signature(key);
	}

	@Override
	@CheckResult
	public RequestOptions b(DiskCacheStrategy strategy) {
		return diskCacheStrategy(strategy);
	}

	@Override
	@CheckResult
	public RequestOptions b(Transformation transformation) {
		return optionalTransform(transformation);
	}

	@Override
	@CheckResult
	public RequestOptions b(Class resourceClass) {
		return decode(resourceClass);
	}

	@Override
	@CheckResult
	public Object clone() {
		return cloneOptions();
	}

	@Override
	@CheckResult
	public RequestOptions d() {
		return centerCrop();
	}

	@Override
	@CheckResult
	public RequestOptions e() {
		return fitCenter();
	}

	@Override
	@CheckResult
	public RequestOptions f() {
		return centerInside();
	}

	@Override
	@CheckResult
	public RequestOptions g() {
		return circleCrop();
	}

	@Override
	public RequestOptions h() {
		return lock();
	}

	@Override
	public RequestOptions i() {
		return autoClone();
	}

	@CheckResult
	public final GlideOptions sizeMultiplier(float multiplier) {
		return (GlideOptions) super.a(multiplier);
	}

	@CheckResult
	public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
		return (GlideOptions) super.b(strategy);
	}

	@CheckResult
	public final GlideOptions priority(Priority priority) {
		return (GlideOptions) super.a(priority);
	}

	@CheckResult
	public final GlideOptions placeholder(Drawable drawable) {
		return (GlideOptions) super.a(drawable);
	}

	@CheckResult
	public final GlideOptions placeholder(int resourceId) {
		return (GlideOptions) super.a(resourceId);
	}

	@CheckResult
	public final GlideOptions skipMemoryCache(boolean skip) {
		return (GlideOptions) super.a(skip);
	}

	@CheckResult
	public final GlideOptions override(int width, int height) {
		return (GlideOptions) super.a(width, height);
	}

	@CheckResult
	public final GlideOptions signature(Key key) {
		return (GlideOptions) super.b(key);
	}

	@CheckResult
	public final GlideOptions cloneOptions() {
		return (GlideOptions) super.a();
	}

	@CheckResult
	public final <T> GlideOptions set(Option<T> option, T value) {
		return (GlideOptions) super.a(option, value);
	}

	@CheckResult
	public final GlideOptions decode(Class<?> resourceClass) {
		return (GlideOptions) super.b(resourceClass);
	}

	@CheckResult
	public final GlideOptions format(DecodeFormat format) {
		return (GlideOptions) super.a(format);
	}

	@CheckResult
	public final GlideOptions downsample(DownsampleStrategy strategy) {
		return (GlideOptions) super.a(strategy);
	}

	@CheckResult
	public final GlideOptions centerCrop() {
		return (GlideOptions) super.d();
	}

	@CheckResult
	public final GlideOptions fitCenter() {
		return (GlideOptions) super.e();
	}

	@CheckResult
	public final GlideOptions centerInside() {
		return (GlideOptions) super.f();
	}

	@CheckResult
	public final GlideOptions circleCrop() {
		return (GlideOptions) super.g();
	}

	@CheckResult
	public final GlideOptions transform(Transformation<Bitmap> transformation) {
		return (GlideOptions) super.a(transformation);
	}

	@CheckResult
	public final GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
		return (GlideOptions) super.b(transformation);
	}

	@CheckResult
	public final <T> GlideOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
		return (GlideOptions) super.a(resourceClass, transformation);
	}

	@CheckResult
	public final GlideOptions applyOptions(RequestOptions options) {
		return (GlideOptions) super.a(options);
	}

	public final GlideOptions lock() {
		return (GlideOptions) super.h();
	}

	public final GlideOptions autoClone() {
		return (GlideOptions) super.i();
	}
}
