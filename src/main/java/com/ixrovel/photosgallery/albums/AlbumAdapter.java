package com.ixrovel.photosgallery.albums;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixrovel.photosgallery.R;
import com.ixrovel.photosgallery.model.FileDetails;
import com.ixrovel.photosgallery.model.GlideHelper;

import java.util.List;

/**
 * Binds one album row per FileDetails and forwards taps to the listener it was built with.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * Kept from construction; it is not cleared when the fragment detaches. Thumbnail loading
     * casts it to Activity, so it must be one.
     */
    private final AlbumListFragment.OnAlbumSelectedListener listener;
    private List<FileDetails> albums;


    public AlbumAdapter(List<FileDetails> albums, AlbumListFragment.OnAlbumSelectedListener listener) {
        super();
        this.albums = albums;
        this.listener = listener;
    }


    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AlbumViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
        return new AlbumViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, int position) {
        bindAlbum(holder, position);
    }

    public void bindAlbum(final AlbumViewHolder holder, int position) {
        // The holder keeps its album so the click handlers report the item bound last, not the one
        // present when the listener was first set.
        holder.album = albums.get(position);
        holder.nameView.setText(albums.get(position).getName());
        // bucketName holds the image count, shown as "(12)".
        holder.countView.setText("(" + albums.get(position).getBucketName() + ")");


        // dateLabel holds the image file path, and the load is sized to the image view's current
        // width and height, not the row's, which also holds the name. A row not laid out yet gives
        // 0, which Glide takes as no size and measures the image view itself.
        GlideHelper.with((Activity) listener).load(albums.get(position).getDateLabel()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop().override(holder.imageView.getWidth(), holder.imageView.getHeight()).into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    listener.onAlbumSelected(holder.album);
                }
            }
        });
        // The image gets its own listener as well as the row, so a tap on the picture still
        // selects the album.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    listener.onAlbumSelected(holder.album);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Replaces the whole list and redraws every row; no per-item change events are sent.
     */
    public void setAlbums(List<FileDetails> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView nameView;
        public final TextView countView;

        public final ImageView imageView;

        public FileDetails album;


        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.albumName);
            countView = (TextView) itemView.findViewById(R.id.albumCount);

            imageView = (ImageView) itemView.findViewById(R.id.imageViewPhoto);

        }
    }
}
