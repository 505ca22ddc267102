/*
 * Returns Glide's RequestManager for an activity or support fragment, cast to GlideRequests; the
 * cast throws ClassCastException unless Glide is set up to create GlideRequests.
 */
package com.ixrovel.photosgallery.model;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideHelper {

	public static GlideRequests with(final Activity activity) {
		return (GlideRequests) Glide.with(activity);
	}

	public static GlideRequests with(final Fragment fragment) {
		return (GlideRequests) Glide.with(fragment);
	}


}
