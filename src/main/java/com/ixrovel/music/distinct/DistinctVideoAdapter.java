/*
 * Shows one row per group of video files that count as copies of each other, with the group's copy
 * count, and lets the user play a row or delete its copies. videoList holds the rows that are
 * shown, and allVideos holds the individual files; allVideos is read only when a row's copies are
 * deleted. A tap on a row goes to the listener with the whole row list. A tap on the menu button
 * opens a popup, which can open a delete dialog, which then calls deleteVideoFile to delete files
 * and update or remove the row. The listener must also be an AppCompatActivity, because Glide and
 * the dialogs cast it to one.
 */
package com.ixrovel.music.distinct;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.velvodor.fenster.model.VideoFileInfo;
import com.maxx.vdeoplay.R;
import com.ixrovel.music.dialog.VideoDetailsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DistinctVideoAdapter extends RecyclerView.Adapter<DistinctVideoAdapter.VideoViewHolder>{
    /**
     * Rows shown, one per distinct video. onPlayVideos casts it to ArrayList, so it must be one.
     * deleteVideoFile removes rows from it in place.
     */
    private List<VideoFileInfo> videoList;
    /**
     * Every individual file. A row's copies are found in it by equal hashCode. When it is null, a
     * row is handled as a single file.
     */
    private List<VideoFileInfo> allVideos;
    /**
     * Used as a callback and also cast to Activity and AppCompatActivity.
     */
    private final DistinctVideoListFragment.DistinctVideoInteractionListener listener;
    /**
     * A value of 1 picks the list layout and any other value picks the grid layout. A value above
     * 1 also resizes the thumbnail height.
     */
    private int layoutMode;


    public DistinctVideoAdapter(List<VideoFileInfo> allVideos, List<VideoFileInfo> videosList,
                                DistinctVideoListFragment.DistinctVideoInteractionListener listener, int layoutMode) {
        this.videoList = videosList;
        this.allVideos = allVideos;
        this.listener = listener;
        this.layoutMode = layoutMode;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (layoutMode == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_video_player_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ditinct_fragment_video_grid_item, parent, false);
        }

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        holder.video = videoList.get(position);
        holder.title.setText(videoList.get(position).file_name);
        // The duration is concatenated onto an empty string only to turn the value into a String.
        holder.duration.setText(""+videoList.get(position).getFile_duration_inDetail());
        // The creationTime view shows the copy count, so a count of 3 reads "3 VIDEOS".
        holder.creationTime.setText(videoList.get(position).getCount() + " VIDEOS");
        holder.fileSize.setText(videoList.get(position).getStringSizeLengthFile());
        // The thumbnail is loaded from the row's own file path, with Glide tied to the listener's
        // Activity lifecycle.
        Glide.with((Activity) listener).load(Uri.fromFile(new File(videoList.get(position).file_path))).into(holder.thumbnail);

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return videoList != null ? videoList.size() : 0;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row.
     */
    public void updateVideoList(ArrayList<VideoFileInfo> updatedVideoList) {
        this.videoList = updatedVideoList;
        notifyDataSetChanged();
    }

    /**
     * Only the lookup list for copies changes, but all rows are still redrawn.
     */
    public void setAllVideos(ArrayList<VideoFileInfo> allVideos) {
        this.allVideos = allVideos;
        notifyDataSetChanged();
    }

    public  class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public VideoFileInfo video;
        public final View rootView;
        ImageView thumbnail;
        TextView duration,title,fileSize,creationTime;
        ImageButton menuButton;

        public VideoViewHolder(View view) {
            super(view);
            rootView = view;
            menuButton = rootView.findViewById(R.id.menu);
            thumbnail = rootView.findViewById(R.id.thumbnailimageView1);
            // Grid rows only, and only on Jelly Bean and later, where ImageView.getMaxWidth
            // exists. The height on the thumbnail's existing layout params is set to four thirds
            // of its max width; for example, a max width of 300 gives a height of 400.
            if (layoutMode > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ViewGroup.LayoutParams videoLayout = thumbnail.getLayoutParams();
                int width  = thumbnail.getMaxWidth();
                videoLayout.height = width * 4 / 3;
            }
            duration = rootView.findViewById(R.id.duration);
            title = rootView.findViewById(R.id.title);
            fileSize = rootView.findViewById(R.id.byfileSize);
            creationTime = rootView.findViewById(R.id.creationtime);
            // The row and its menu button share one onClick, which tells them apart by view id.
            rootView.setOnClickListener(this);
            menuButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(view.getId() == menuButton.getId()) {
                showPopupMenu(view, getAdapterPosition());
            }

            if(view.getId() == rootView.getId() && listener != null) {
                listener.onVideoClicked(this.video);
                // The full row list and the tapped index are passed so the listener can play
                // starting from that row.
                listener.onPlayVideos((ArrayList<VideoFileInfo>) videoList, getAdapterPosition());
            }
        }
    }

    /**
     * The position is captured when the menu opens and is used when an item is chosen.
     */
    private void showPopupMenu(View view, final int position) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.ditinct_video_menu_options, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_delete) {
                    showDeleteDialog((AppCompatActivity) listener, videoList.get(position), position);
                } else if (menuItem.getItemId() == R.id.action_detail) {
                    VideoDetailsDialog.show((AppCompatActivity)listener, videoList.get(position));
                }
                return false;
            }
        });
        popup.show();

    }

    /**
     * The "keep single copy" checkbox starts checked. Only the positive button does anything, and
     * it passes the checkbox state on.
     */
    private void showDeleteDialog(final Activity activity, final VideoFileInfo info, final int position) {

        new MaterialDialog.Builder(activity)
                .title(R.string.delete_dialog_title)
                .theme(Theme.LIGHT)
                .content(R.string.delete_dialog_content)
                .checkBoxPromptRes(R.string.keep_single_copy, true, null)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteVideoFile(dialog.isPromptCheckBoxChecked(), info, position);

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //cancelled do nothing
                    }
                })
                .show();

    }
    // delete video file
    private void deleteVideoFile(boolean keepSingleCopy, VideoFileInfo info, int position) {
        // Files whose hashCode equals the row's count as its copies, in the order they appear in
        // allVideos.
        ArrayList<VideoFileInfo> duplicateVideos = new ArrayList<>();
        // Only a row that stands for several copies, with allVideos known, is expanded into its
        // files. Anything else falls to the single-file branch below.
        if(info.getCount() > 1 && allVideos != null) {
            for(int i=0; i<allVideos.size(); i++) {
                VideoFileInfo videoInfo = allVideos.get(i);
                if(videoInfo.hashCode() == info.hashCode()){
                    duplicateVideos.add(videoInfo);
                }
            }

            if(keepSingleCopy) {

                //Keep single copy is checked, so delete all video except 1st video
                for(int i=0; i< duplicateVideos.size(); i++) {
                    // The first match is kept; with three matches, only the files at indices 1 and
                    // 2 are deleted.
                    if(i==0) {
                        continue;
                    } else {
                        File file = new File(duplicateVideos.get(i).file_path);
                        file.delete();
                    }
                }
                //updating distinct video item data count
                // The shared row object is changed in place and set to 1 even if some deletes
                // failed.
                videoList.get(position).setCount(1);
                notifyItemChanged(position);


            } else {
                //Delete all duplicate copies
                boolean allDeleted = true;
                for(int i=0; i< duplicateVideos.size(); i++) {
                    File file = new File(duplicateVideos.get(i).file_path);
                    // A copy counts as gone if it was deleted or no longer exists. Because &= does
                    // not short-circuit, every copy is still tried after a failure. For example,
                    // one copy that fails to delete but still exists turns allDeleted false.
                    allDeleted &= file.delete() || !file.exists();
                }
                // A copy that is still there keeps the row on the list.
                if (!allDeleted) return;
                //removing video item from video list
                videoList.remove(position);
                notifyItemRemoved(position);
                // Rebinds the rows from the removed index onward so they show the data at their
                // new positions.
                notifyItemRangeChanged(position, videoList.size());


            }
        } else {
           // Reached for a row with a single copy, or when allVideos is null; only the row's own
           // file path is touched.
           File file = new File(info.file_path);
           // A row already down to one copy keeps it when a single copy is to be kept.
           boolean deleted = !keepSingleCopy && file.delete();
           // The row is removed only when the file was actually deleted.
           if(deleted) {
               videoList.remove(position);
               notifyItemRemoved(position);
               notifyItemRangeChanged(position, videoList.size());

           }
        }
    }

}
