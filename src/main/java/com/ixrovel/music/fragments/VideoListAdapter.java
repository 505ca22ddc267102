/*
 * Shows video files in a RecyclerView as list rows or grid cells, with the layout chosen by
 * layoutType when each holder is created. Each holder keeps the video it shows; tapping the row or
 * thumbnail passes that video, the whole list and its position to the listener. The menu button
 * opens a popup for delete, details and share. Deletion removes the file first and drops the row
 * only if that succeeded, with the confirmation dialog shown or skipped by a flag that is stored
 * in preferences.
 */
package com.ixrovel.music.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.velvodor.fenster.model.VideoFileInfo;
import com.maxx.vdeoplay.R;
import com.ixrovel.music.dialog.VideoDetailsDialog;
import com.ixrovel.music.videoplayer.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that lists video files in a list or grid layout.
 */
public class VideoListAdapter extends RecyclerView.Adapter {

    /**
     * Receives clicks and is also cast to Context, Activity or AppCompatActivity for preferences,
     * Glide and dialogs, so it must be an Activity.
     */
    private final VideoListFragment.OnVideoInteractionListener listener;
    private List<VideoFileInfo> videos;
    /**
     * 1 selects the list row layout; any other value selects the grid layout with its taller
     * thumbnail.
     */
    private int layoutType;
    /**
     * True means a delete goes through the confirmation dialog; it is read from and written to the
     * same preference key as the value of !checked.
     */
    private boolean showDeleteDialog = true;

    public VideoListAdapter(List<VideoFileInfo> videoFileInfos, VideoListFragment.OnVideoInteractionListener listener, int layoutType) {
        videos = videoFileInfos;
        this.listener = listener;
        this.layoutType = layoutType;
        // The stored value replaces the field default, so the preference alone decides whether the
        // dialog appears.
        showDeleteDialog = PreferenceHelper.getBoolean((Context) listener, "DELETE_DIALOG_NOT_SHOW");
    }

    /**
     * viewType is ignored; only layoutType picks the layout.
     */
    public VideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (layoutType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_videoitem, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_video_grid_item, parent, false);
        }
        return new VideoViewHolder(view);
    }

    public void bindItem(VideoViewHolder holder, final int position) {
        // The video is stored on the holder so its click handler reports the item currently bound.
        holder.video = videos.get(position);
        holder.titleText.setText(videos.get(position).file_name);
        holder.durationText.setText(videos.get(position).getFile_duration_inDetail());
        holder.dateText.setText("Modified: " + videos.get(position).getCreatedDateFormat());
        holder.sizeText.setText("Size " + videos.get(position).getStringSizeLengthFile());
        // The thumbnail is loaded by Glide from the local file path.
        Glide.with((Activity) listener).load(Uri.fromFile(new File(videos.get(position).file_path))).into(holder.thumbnail);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int p) {
        bindItem((VideoViewHolder) holder, p);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return videos != null ? videos.size() : 0;
    }

    public void setVideos(ArrayList<VideoFileInfo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * No refresh is triggered, and holders are not rebuilt by this call, so existing holders keep
     * their old layout.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View rootView;
        ImageView menuButton;
        ImageView thumbnail;
        TextView durationText;
        TextView titleText;
        TextView sizeText;
        TextView dateText;
        public VideoFileInfo video;
        public View foregroundView;

        public VideoViewHolder(View view) {
            super(view);
            rootView = view;
            menuButton = (ImageView) rootView.findViewById(R.id.menu);
            thumbnail = (ImageView) rootView.findViewById(R.id.thumbnailimageView1);
            // Grid layouts use a 3:4 thumbnail
            if (layoutType > 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // getMaxWidth needs API level 16, hence the version check; a max width of 300
                    // gives a height of 400.
                    int maxWidth = thumbnail.getMaxWidth();
                    thumbnail.getLayoutParams().height = maxWidth * 4 / 3;
                }
            }
            durationText = (TextView) rootView.findViewById(R.id.duration);
            titleText = (TextView) rootView.findViewById(R.id.title);
            sizeText = (TextView) rootView.findViewById(R.id.byfileSize);
            dateText = (TextView) rootView.findViewById(R.id.creationtime);
            if (layoutType == 1) {
                // Only the list layout has this view, so it stays null in grid mode.
                foregroundView = rootView.findViewById(R.id.viewforground);
            }
            // Row, menu and thumbnail clicks all go to one onClick that tells them apart by view
            // id.
            rootView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            if (position >= 0) {
                // The bounds check keeps a stale position from opening a menu for a row that no
                // longer exists.
                if ((v.getId() == menuButton.getId()) && (videos != null && position < videos.size())) {
                    showPopupMenu(v, position);
                }

                if (v.getId() == rootView.getId() && listener != null) {
                    listener.onVideoFileClicked(video);
                    // The cast needs the backing list to be an ArrayList.
                    listener.onVideoFilesChanged((ArrayList<VideoFileInfo>) videos, position);
                }

                if (v.getId() == thumbnail.getId() && listener != null) {
                    listener.onVideoFileClicked(video);
                    listener.onVideoFilesChanged((ArrayList<VideoFileInfo>) videos, position);
                }
            }
        }

    }

    /**
     * The position is fixed when the menu opens; any exception while building or showing the popup
     * is logged to Crashlytics only.
     */
    private void showPopupMenu(View view, final int position) {
        try {
            PopupMenu popup = new PopupMenu(view.getContext(), view);
            popup.getMenuInflater().inflate(R.menu.list_menu_video_options, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.action_delete) {
                        // When the flag is off, the file is deleted at once without a dialog.
                        if (showDeleteDialog) {
                            confirmDelete((AppCompatActivity) listener, videos.get(position), position);
                        } else {
                            deleteVideoAt(videos.get(position).file_path, position);
                        }
                    } else if (item.getItemId() == R.id.action_detail) {
                        VideoDetailsDialog.showVideoDetails((AppCompatActivity) listener, videos.get(position));
                    } else if (item.getItemId() == R.id.action_share) {
                        shareVideo((AppCompatActivity) listener, videos.get(position));
                    }
                    return false;
                }
            });

            popup.show();
        } catch (Exception e) {
            Crashlytics.log("CUSTOM ERROR = " + e.getMessage());
        }

    }

    /**
     * Shares the file through an ACTION_SEND chooser, using a file Uri and the video MIME type.
     */
    public void shareVideo(Activity context, VideoFileInfo video) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(video.file_path)));
        context.startActivity(Intent.createChooser(shareIntent, "Share video"));
    }

    /**
     * Both buttons store the negated checkbox state, so ticking the box and pressing either button
     * turns off future dialogs; only the positive button deletes.
     */
    private void confirmDelete(final Activity activity, final VideoFileInfo videoFile, final int position) {

        new MaterialDialog.Builder(activity)
                .title(R.string.delete_dialog_title)
                .theme(Theme.LIGHT)
                .content(R.string.delete_dialog_content)
                .positiveText(R.string.delete)
                .checkBoxPromptRes(R.string.update_not_show, false, null)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteVideoAt(videoFile.file_path, position);
                        // A ticked box sets the flag to false, so the next delete goes straight to
                        // deleteVideoAt.
                        showDeleteDialog = !dialog.isPromptCheckBoxChecked();
                        PreferenceHelper.putBoolean(activity, "DELETE_DIALOG_NOT_SHOW", !dialog.isPromptCheckBoxChecked());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        PreferenceHelper.putBoolean(activity, "DELETE_DIALOG_NOT_SHOW", !dialog.isPromptCheckBoxChecked());
                        showDeleteDialog = !dialog.isPromptCheckBoxChecked();
                    }
                })
                .show();

    }

    /**
     * The position must be the list index of that path; the row is removed only when File.delete
     * returns true, so a failed delete leaves the list unchanged.
     */
    public void deleteVideoAt(String videoPath, int position) {
        if (videoPath != null) {
            File file = new File(videoPath);
            if (file.delete()) {
                videos.remove(position);
                notifyItemRemoved(position);
                // Rows from the removed index onward are rebound, so their stored positions stay
                // in step.
                notifyItemRangeChanged(position, videos.size());
            }
        }
    }

    /**
     * Deletes the file and only logs the result; the list and the rows are left unchanged.
     */
    public void deleteFile(String videoPath) {
        if (videoPath != null) {
            File file = new File(videoPath);
            Log.d("DELETED", "" + file.delete());
        }
    }

    /**
     * Takes a raw ArrayList and refreshes every row, just as setVideos does.
     */
    public void replaceVideos(ArrayList video) {
        this.videos = video;
        notifyDataSetChanged();
    }


}
