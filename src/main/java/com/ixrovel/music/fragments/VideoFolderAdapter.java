/*
 * Shows video folders in a RecyclerView, with an optional header row for the last played video
 * placed above the folder rows. The header exists only while currentVideo is non-null. Every place
 * that turns an adapter row into a folder index subtracts one while it exists: getItemCount,
 * onBindViewHolder and the menu click. The listener is also cast to Activity, AppCompatActivity or
 * Context to load thumbnails, show dialogs and start the player, delete and duplicate screens.
 * Folder clicks go to the listener; header clicks start playback of the stored queue.
 */
package com.ixrovel.music.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.velvodor.fenster.activity.MyApplication;
import com.velvodor.fenster.exoplayer.ExoVideoPlayerActivity;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;
import com.velvodor.fenster.model.FileUtils;
import com.velvodor.fenster.model.LastPlayedVideoModel;
import com.velvodor.fenster.model.VideoFileInfo;
import com.maxx.vdeoplay.R;
import com.ixrovel.music.dialog.VideoDetailsDialog;
import com.ixrovel.music.distinct.DitinctVideoActivity;
import com.ixrovel.music.videoplayer.DeleteVideoFileProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that lists video folders, headed by the last played video when there is one.
 */
class VideoFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives folder selections and also serves as the Activity used by every cast in this
     * adapter, so it must be an Activity for thumbnails, dialogs and launches to work.
     */
    private final VideoFolderFragment.OnVideoFolderClickListener listener;
    private List<VideoFolderinfo> folders;
    private LastPlayedVideoModel lastPlayed;
    /**
     * The queue item at the stored position; when it is non-null, row 0 is the header and every
     * folder row shifts down by one.
     */
    private VideoFileInfo currentVideo;

    public VideoFolderAdapter(final ArrayList<VideoFolderinfo> folders, VideoFolderFragment.OnVideoFolderClickListener listener) {
        this.folders = folders;
        this.listener = listener;
        // Calling size() here means the constructor needs a non-null folder list.
        Log.d("Folder name", "" + this.folders.size());
        loadLastPlayed();
    }

    /**
     * Reads the stored last played model and picks its queue entry at the saved position. A failed
     * lookup, such as a position past the queue end, is only logged, so currentVideo stays null
     * and no header is shown.
     */
    private void loadLastPlayed() {
        try {
            lastPlayed = MyApplication.getLastPlayedVideo();

            if (lastPlayed != null) {
                ArrayList<VideoFileInfo> queue_list = lastPlayed.getQueue_list();
                if (queue_list != null && queue_list.size() > 0) {
                    currentVideo = queue_list.get(lastPlayed.getPosition());
                }
            }

        } catch (ClassCastException e) {
            Log.e("@JORDAN ERROR ", e.toString());
        } catch (Exception e) {
            Log.e("@JORDAN ERROR MAIN", e.toString());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Type 0 comes from getItemViewType only for the header row; type 1 and any other value
        // inflate a folder row.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_video_item, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_videofolder, parent, false);
                holder = new FolderViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_videofolder, parent, false);
                holder = new FolderViewHolder(view);
                break;
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
        // Copied so the header offset can be applied without changing the parameter.
        int position = p;
        if (holder instanceof FolderViewHolder) {

            // The header takes the first row when a last played video exists
            if (currentVideo != null) {
                // With a header, adapter row 3 binds folders.get(2).
                position = position - 1;
            }

            final FolderViewHolder folderHolder = ((FolderViewHolder) holder);
            // The bound folder is kept on the holder so the click below reports the folder
            // currently shown, even after the holder is reused.
            folderHolder.folder = folders.get(position);
            folderHolder.countText.setText(folders.get(position).fileCount + " Video(s)");
            folderHolder.nameText.setText(folders.get(position).folderName);
            Log.d("Folder Name", folders.get(position).folderName);

            // A new click listener is set on every bind, replacing the previous one.
            folderHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onVideoFolderSelected(folderHolder.folder);
                    }
                }
            });


        } else if (holder instanceof HeaderViewHolder) {
            // Only row 0 can be a header, since getItemViewType returns 0 nowhere else.
            if (position == 0) {
                final HeaderViewHolder headerHolder = ((HeaderViewHolder) holder);
                headerHolder.titleText.setText(currentVideo.file_name);
                headerHolder.durationText.setText(currentVideo.getFile_duration_inDetail());
                headerHolder.sizeText.setText(R.string.recent_played);
                // The size and date views of the header layout are reused for a fixed label and
                // the queue length.
                headerHolder.dateText.setText(lastPlayed.getQueue_list().size() + " video(s) in queue");
                Glide.with((Activity) listener).load(Uri.fromFile(new File(currentVideo.file_path))).into(headerHolder.thumbnail);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Five folders with a last played video give six rows; without one, five.
        return currentVideo != null ? folders.size() + 1 : folders.size();
    }

    void setFolders(ArrayList<VideoFolderinfo> folders) {
        this.folders = folders;
        // Full refresh; the header state is left as it is.
        notifyDataSetChanged();
    }

    /**
     * The position is a folder index. With a header shown the header row shifts every row down by
     * one, so the notified rows are shifted with it.
     */
    void removeFolder(int position) {
        folders.remove(position);
        int row = currentVideo != null ? position + 1 : position;
        notifyItemRemoved(row);
        // With a header, removing folder index 2 removes row 3 and rebinds the rows below it.
        notifyItemRangeChanged(row, folders.size());
    }


    @Override
    public int getItemViewType(int position) {
        // Both the model and the resolved video must be present before row 0 becomes the header.
        return (lastPlayed != null && currentVideo != null) && isHeaderPosition(position) ? 0 : 1;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * A null argument leaves the current header untouched; an empty queue clears it. Any failure,
     * such as a stored position past the queue end, is logged and keeps the old model and header.
     */
    public void setLastPlayed(LastPlayedVideoModel lastPlayedVideo) {
        try {
            if (lastPlayedVideo != null) {
                ArrayList<VideoFileInfo> queue_list = lastPlayedVideo.getQueue_list();
                if (queue_list != null && queue_list.size() > 0) {
                    currentVideo = queue_list.get(lastPlayedVideo.getPosition());
                } else {
                    currentVideo = null;
                }
                // Stored only after the lookup succeeds, so the model and currentVideo always
                // change together.
                this.lastPlayed = lastPlayedVideo;
                // A full refresh is needed because the row count grows or shrinks by one when the
                // header appears or disappears.
                notifyDataSetChanged();
            }

        } catch (Exception e) {
            Log.e("Exception ", e.toString());
        }
    }

    /**
     * Holds one folder row; only its menu button is wired to this holder's onClick, while row
     * clicks are set in onBindViewHolder.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View rootView;
        final ImageView menuButton;
        final ImageView thumbnail;
        final TextView countText;
        final TextView nameText;
        VideoFolderinfo folder;

        public FolderViewHolder(View view) {
            super(view);
            rootView = view;

            countText = (TextView) view.findViewById(R.id.textViewcount2);
            nameText = (TextView) view.findViewById(R.id.textViewItem);
            menuButton = (ImageView) view.findViewById(R.id.menu);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            menuButton.setOnClickListener(this);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + nameText.getText() + "'";
        }

        @Override
        public void onClick(View v) {
            // A negative value means the holder has no current adapter position, so the click is
            // ignored.
            int position = getAdapterPosition();
            if (position >= 0) {
                if (v.getId() == menuButton.getId()) {
                    if (currentVideo != null) {
                        // The header row is taken off so the popup receives a folder index.
                        showPopupMenu(v, position - 1);
                    } else {
                        showPopupMenu(v, position);
                    }
                }
            }

        }

    }

    /**
     * Holds the last played header; tapping anywhere on it opens the player on the stored queue.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        ImageView thumbnail;
        TextView durationText;
        ImageView playButton;
        TextView titleText;
        TextView sizeText;
        TextView dateText;

        HeaderViewHolder(View view) {
            super(view);
            rootView = view;
            playButton = (ImageView) rootView.findViewById(R.id.play);
            thumbnail = (ImageView) rootView.findViewById(R.id.thumbnailimageView1);
            durationText = (TextView) rootView.findViewById(R.id.duration);
            titleText = (TextView) rootView.findViewById(R.id.title);
            sizeText = (TextView) rootView.findViewById(R.id.byfileSize);
            dateText = (TextView) rootView.findViewById(R.id.creationtime);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Launching the player needs an Activity context.
                        if (listener instanceof Activity) {
                            ArrayList<VideoFileInfo> list =
                                    FileUtils.filterDeletedItemFromList(lastPlayed.getQueue_list());
                            if (list != null && list.size() > 0) {
                                Intent videoPlayerIntent = new Intent((Activity) listener, ExoVideoPlayerActivity.class);
                                // The list goes to the player through ExoPlayerDataHolder rather
                                // than as an intent extra.
                                ExoPlayerDataHolder.setVideoList(list);
                                // POS is the index of the last played item within the filtered
                                // list; indexOf gives -1 when that item is absent from it.
                                videoPlayerIntent.putExtra("POS", list.indexOf(lastPlayed.getQueue_list().get(lastPlayed.getPosition())));
                                // The duration stored in the model is passed on as DURATION.
                                videoPlayerIntent.putExtra("DURATION", lastPlayed.getDuration());
                                ((Activity) listener).startActivity(videoPlayerIntent);
                            } else {
                                if (listener instanceof Activity) {
                                    Toast.makeText((Activity) listener, "Sorry! seems that you have deleted Video(s) from list", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * The position is a folder index, already adjusted for the header; the folder is taken when the
     * menu opens, so later list changes don't point the menu at another folder.
     */
    private void showPopupMenu(View view, final int position) {
        // Needs a valid folder index; the header adjustment is made by the caller.
        final VideoFolderinfo folder = folders.get(position);
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(R.menu.list_menu_video_folder_options, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Delete asks for confirmation, detail opens the folder details dialog, and the
                // duplicate filter opens the duplicate screen for the folder path.
                if (item.getItemId() == R.id.action_delete) {
                    confirmDelete((AppCompatActivity) listener, folder, position);
                } else if (item.getItemId() == R.id.action_detail) {
                    VideoDetailsDialog.showFolderDetails((AppCompatActivity) listener, folder);
                } else if (item.getItemId() == R.id.action_filter_duplicate) {
                    showDuplicates(folder.folderPath);
                }
                // False is returned for every item, so the click is not reported as consumed.
                return false;
            }
        });

        popup.show();
    }

    /**
     * Shows a light themed confirmation dialog; only the positive button starts deletion, and the
     * negative button closes the dialog with nothing else done.
     */
    private void confirmDelete(final Activity activity, final VideoFolderinfo folder, final int position) {
        new MaterialDialog.Builder(activity)
                .title(R.string.delete_dialog_title)
                .content(R.string.delete_dialog_content)
                .positiveText(R.string.delete)
                .theme(Theme.LIGHT)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The chosen folder is deleted; its index is looked up again by path, since
                        // a refresh may have moved it or left it out (-1).
                        Intent deleteIntent = new Intent((Context) listener, DeleteVideoFileProgress.class);
                        deleteIntent.putExtra("PATH", folder.folderPath);
                        // Scans from the end; for folders A, B, C and a deleted B, current starts
                        // at 2, skips C and stops at 1.
                        int current = folders.size() - 1;
                        while (current >= 0 && !folders.get(current).folderPath.equals(folder.folderPath)) current--;
                        // POS is -1 when no folder with that path remains.
                        deleteIntent.putExtra("POS", current);
                        ((Activity) listener).startActivityForResult(deleteIntent, 2000);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    private void showDuplicates(String folderPath) {
        // Starting the duplicate screen needs a non-null listener that is an Activity.
        if ((listener != null) && listener instanceof Activity) {
            Intent intent = new Intent((Activity) listener, DitinctVideoActivity.class);
            intent.putExtra("Path", folderPath);
            intent.putExtra("Title", "Duplicate Video(s)");
            ((Activity) listener).startActivityForResult(intent, 199);
            ((Activity) listener).overridePendingTransition(R.anim.zoom_in_activity, R.anim.scale_to_center);
        }
    }
}
