/*
 * Shows videos as rows with a title, a duration and a Glide thumbnail loaded from each local file,
 * and reports a tapped row's adapter position to a VideoPlayerFragment.Callback. Rows are created
 * by inflateViewHolder and filled by bindViewHolder; the non-static holder reads the adapter's
 * columns to size thumbnails.
 */
package com.velvodor.fenster.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvodor.fenster.R;
import com.velvodor.fenster.player.VideoPlayerFragment;
import com.velvodor.fenster.model.VideoFileInfo;

import java.io.File;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter
{
    private final VideoPlayerFragment.Callback listener;
    private int columns;
    private List<VideoFileInfo> videos;


    /**
     * The cast holds because onCreateViewHolder only returns VideoViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public VideoListAdapter(List<VideoFileInfo> videos, VideoPlayerFragment.Callback listener,int columns) {

        this.videos = videos;
        this.listener = listener;
        this.columns=columns;
    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_video_player_item, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindViewHolder(VideoViewHolder holder, int position) {

        holder.video = videos.get(position);
        holder.titleText.setText(videos.get(position).file_name);
        holder.durationText.setText(videos.get(position).getFile_duration_inDetail());
        // Glide is bound to the listener as an Activity, so the listener passed in must also be an
        // Activity or this cast throws.
        Glide.with((Activity)listener)
                .load(Uri.fromFile(new File( videos.get(position).file_path)))
               .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {

        // A null list is shown as empty rather than failing.
        return videos!=null?videos.size():0;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View itemView;
        public VideoFileInfo video;
        ImageView thumbnail;TextView creationTime;
        TextView fileSizeText;
        TextView durationText;
        TextView titleText;

        public VideoViewHolder(View view) {
            super(view);
            itemView = view;

            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnailimageView1);

            // Only in multi-column layouts, and only from API 16 where getMaxWidth exists, the
            // height becomes four thirds of the maximum width: a max width of 300 px gives 400.
            if (columns > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                thumbnail.getLayoutParams().height = thumbnail.getMaxWidth()*4/3;


              // bindViewHolder fills durationText, which is the view with id creationtime;
              // creationTime and fileSizeText are looked up but left untouched.
              creationTime = (TextView) itemView.findViewById(R.id.duration);
              titleText = (TextView) itemView.findViewById(R.id.title);
              fileSizeText = (TextView) itemView.findViewById(R.id.byfileSize);
              durationText = (TextView) itemView.findViewById(R.id.creationtime);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                if ((v.getId() == itemView.getId())) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the row is being removed or
                    // the list is mid-update.
                    listener.onVideoSelected(getAdapterPosition());
                }
            }
        }
    }
}
