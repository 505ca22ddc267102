/*
 * Binds each VideoFileInfo in the queue to a row showing its title, its duration and a thumbnail
 * that Glide loads from the file, and reports row taps to the PlaylistItemListener by adapter
 * position. The list is kept by reference, so edits the owner makes appear once it notifies the
 * adapter, and setVideoList swaps in a new list and redraws all rows.
 */
package com.velvodor.fenster.exoplayer;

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
import com.velvodor.fenster.model.VideoFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter, for maintaining video list for playlist in {@link ExoVideoPlayerActivity}
 */
public class PlaylistAdapter extends RecyclerView.Adapter {

  /**
   * The caller's list object itself; removals and swaps made by the owner act on the same list.
   */
  private List<VideoFileInfo> videoList;
  private final PlaylistItemListener listener;
  /**
   * Above 1, the constructor of each row makes the thumbnail taller.
   */
  private int spanCount;
  private int selectedPosition=RecyclerView.NO_POSITION;


  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((VideoViewHolder) holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public PlaylistAdapter(List<VideoFileInfo> videoList,
      PlaylistItemListener listener, int spanCount) {
    this.videoList = videoList;
    this.listener = listener;
    this.spanCount = spanCount;
  }

  public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.bottom_video_player_item, parent, false);
    return new VideoViewHolder(view);
  }

  public void bindItem(VideoViewHolder holder, final int position) {
      // The row keeps its VideoFileInfo so code holding the holder can reach the item directly.
      holder.video = videoList.get(position);
      holder.titleText.setText(videoList.get(position).file_name);
      holder.durationText.setText(videoList.get(position).getFile_duration_inDetail());

      // The listener is cast to Activity to give Glide its lifecycle, so the listener must be an
      // Activity; the thumbnail is loaded from a file URI built from the item's path.
      Glide.with((Activity)listener).
              load(Uri.fromFile(new File(videoList.get(position).file_path))).
              into(holder.thumbnail);
  }

  @Override public int getItemCount() {
    return videoList != null ? videoList.size() : 0;
  }

  public void setVideoList(ArrayList<VideoFileInfo> videoList) {
    this.videoList = videoList;
    notifyDataSetChanged();
  }

  public class VideoViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    public final View itemView;
    ImageView thumbnail;
    TextView durationText;
    TextView titleText;

    public VideoFileInfo video;

    public VideoViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      thumbnail = (ImageView) this.itemView.findViewById(R.id.thumbnailimageView1);
      if(spanCount>1 &&
              Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
        // The height becomes four thirds of the thumbnail's max width, e.g. 300 px gives 400 px;
        // getMaxWidth needs API 16, hence the version check.
        thumbnail.getLayoutParams().height = thumbnail.getMaxWidth()*4/3;
      }
      durationText = (TextView) this.itemView.findViewById(R.id.duration);
      titleText = (TextView) this.itemView.findViewById(R.id.title);
      this.itemView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      if (v.getId() == itemView.getId()) {
        if (listener != null) {
          // The adapter position is read at tap time, so it follows items that have been dragged
          // or removed.
          listener.onQueueItemSelected(getAdapterPosition());
        }
      }
    }
  }

  /**
   * Records the playing index; bindItem never reads selectedPosition.
   */
  public void markSelected(int currentPosition) {
    this.selectedPosition = currentPosition;
  }
}
