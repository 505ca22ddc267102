/*
 * Shows one album-art page per track in the playback service's queue, loading each image with
 * Glide from the media store's per-track album-art URI into an inflated pager item. Track ids are
 * read from the service's queue at construction and again by refreshTrackIds or resetTrackIds,
 * each of which then calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE,
 * that call rebuilds every page. Tapping a page that is not the service's current queue position
 * moves playback to it, and the play overlay marks every page except the playing one.
 */
package com.ixrovel.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovel.music.R;

public class AlbumArtPagerAdapter extends PagerAdapter {

    /**
     * Glide options shared by every page: a small placeholder while loading, RGB_565 decoding and
     * automatic disk caching.
     */
    private final RequestOptions options;
    long[] trackIds;
    private android.app.Activity activity;
    LayoutInflater inflater;

    public AlbumArtPagerAdapter(android.app.Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // The service is dereferenced without a null check, so it must already be connected when
        // the adapter is built.
        trackIds = com.ixrovel.music.MusicUtils.service.getQueue();

        options = new RequestOptions();
        options.placeholder(R.drawable.ic_placeholder_small).
                format(DecodeFormat.PREFER_RGB_565).
                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    }

    @Override
    public int getCount() {
        // The page count follows the queue array read at the last refresh, not the live queue.
        return trackIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView5);

        final ImageView playIcon = (ImageView) itemView.findViewById(R.id.play);

        if (trackIds != null) {
            // GLIDE
            if (trackIds != null && trackIds.length > 0 && activity != null && !activity.isFinishing()) {
                // position indexes straight into trackIds, so it must stay below the length of the
                // array read at the last refresh.
                loadAlbumArt(trackIds[position], imageView);
            }
        } else {
            imageView.setImageResource(R.drawable.ic_placeholder_big);
        }

        // When the service is null, or this page is the one playing, the overlay is cleared to
        // transparent; every other page shows the play icon.
        if (com.ixrovel.music.MusicUtils.service != null && position != com.ixrovel.music.MusicUtils.service.getQueuePosition()) {
            playIcon.setImageResource(R.drawable.ic_play_circle_filled_white_48dp);
        } else {
            playIcon.setImageResource(android.R.color.transparent);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the page already playing does nothing. Otherwise the service jumps to
                // this position and every page is rebuilt, so the overlay moves to the new current
                // page.
                if (position != com.ixrovel.music.MusicUtils.service.getQueuePosition()) {
                    com.ixrovel.music.MusicUtils.service.setQueuePosition(position);
                    notifyDataSetChanged();
                    playIcon.setImageResource(android.R.color.transparent);
                }
            }
        });

        container.addView(itemView);

        return itemView;
    }

    private void loadAlbumArt(long audioId, ImageView imageView) {
        Uri art = Uri.parse("content://media/external/audio/media/" +
                audioId + "/albumart");
        Glide.with(activity).asBitmap().load(art).apply(options)
                .into(imageView);
    }

    public void refreshTrackIds() {
        if (com.ixrovel.music.MusicUtils.service != null) {
            // Skipped when the service is not bound, which keeps the old ids and the pages built
            // from them.
            trackIds = com.ixrovel.music.MusicUtils.service.getQueue();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is built again on notifyDataSetChanged, with its art and overlay.
        return POSITION_NONE;
    }

    /**
     * Unlike refreshTrackIds, this assumes the service is connected.
     */
    public void resetTrackIds() {
        trackIds = com.ixrovel.music.MusicUtils.service.getQueue();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed from the
        // container as it is.
        container.removeView((View) object);
    }

}
