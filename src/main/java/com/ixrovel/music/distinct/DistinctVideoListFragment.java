/*
 * Shows, in a grid, the videos that have duplicates and lets the user delete the extra copies.
 * When the host activity is created, it opens a loading dialog and starts FetchVideoFIleService
 * with the path and flags. The service answers through FetchVideoFileReceiver, which keeps the
 * fetched list in allVideoList, passes it through RootHelper.getDuplicate into distinctVideos and
 * duplicateVideos, and pushes both into the adapter. Search text narrows duplicateVideos down from
 * distinctVideos. The delete menu item opens a dialog that deletes files row by row, using
 * allVideoList to find every copy, and then finishes the activity.
 */
package com.ixrovel.music.distinct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.velvodor.fenster.model.RootHelper;
import com.velvodor.fenster.model.VideoFileInfo;
import com.maxx.vdeoplay.R;
import com.ixrovel.music.asynctask.FetchVideoFIleService;
import com.ixrovel.music.utils.GridSpacingDecoration;
import com.ixrovel.music.utils.ScreenTracker;
import com.ixrovel.themelibrary.ui.LoadingDialog;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class DistinctVideoListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    /**
     * Set only when the layout's list view is a RecyclerView; list updates from the receiver, the
     * search and the delete dialog all go through it.
     */
    private DistinctVideoAdapter adapter;
    private RecyclerView recyclerView;
    private DistinctVideoInteractionListener listener;
    /**
     * Span count for the GridLayoutManager; it is 2 unless the arguments set it, and newInstance
     * always does.
     */
    private int columnCount = 2;
    private View emptyView;
    private boolean refreshing;
    /**
     * Folder handed to the fetch service as PATH; it stays empty when the fragment has no
     * arguments.
     */
    private String path = "";
    /**
     * Forwarded to the fetch service as the ALL extra on every request.
     */
    private boolean allVideos;
    /**
     * duplicateVideos is the list on screen; a search can replace it with a filtered subset of
     * distinctVideos or with distinctVideos itself.
     */
    private ArrayList<VideoFileInfo> duplicateVideos = new ArrayList<>();
    /**
     * Unfiltered result of RootHelper.getDuplicate. Every search starts from this list, so a short
     * or cleared query brings all rows back.
     */
    private ArrayList<VideoFileInfo> distinctVideos = new ArrayList<>();
    /**
     * Every fetched video, not only the duplicate rows; deleteDuplicates scans it to find all
     * copies behind a row.
     */
    private ArrayList<VideoFileInfo> allVideoList = new ArrayList<>();
    /**
     * Shown for the first fetch only and dismissed by the receiver; onRefresh fetches without it.
     */
    private LoadingDialog progressDialog;
    public DistinctVideoListFragment() {
    }

    /**
     * Stores the settings as fragment arguments so they survive re-creation; onCreate reads them
     * back under the same three keys.
     */
    @SuppressWarnings("unused")
    public static DistinctVideoListFragment newInstance(int columnCount, String path,boolean allVideos) {
        DistinctVideoListFragment fragment = new DistinctVideoListFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        args.putBoolean("ALL_VIDEOS",allVideos);
        args.putString("PATH", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay: 2 columns, an empty path and allVideos false.
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
            path = getArguments().getString("PATH");
            allVideos = getArguments().getBoolean("ALL_VIDEOS");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_duplicate_videoitem_list, container, false);

        // Set the adapter
        View recycler = view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.zeropage);
        // If the view is not a RecyclerView, neither recyclerView nor adapter is assigned.
        if (recycler instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) recycler;
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            // The adapter gets these two list objects now, and later results are pushed through
            // updateVideoList and setAllVideos.
            adapter = new DistinctVideoAdapter(allVideoList,duplicateVideos, listener,columnCount);
            // The spacing dimension is converted to whole pixels for the item decoration.
            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
            recyclerView.addItemDecoration(new GridSpacingDecoration(spacingInPixels));
            recyclerView.setAdapter(adapter);

        }

        return view;
    }


    /**
     * Runs before onCreate and onCreateView, so listener is already set when the adapter is built
     * with it. A host that does not implement the interface fails here at once.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DistinctVideoInteractionListener) {
            listener = (DistinctVideoInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the next attach sets it again from the new context.
        listener = null;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's own handling, since filtering already
        // happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering starts at three characters; shorter text shows every duplicate again.
        if (newText!= null && newText.length() > 2) {
            // For example, the text "trip" keeps a row named "Summer_Trip.mp4" and drops
            // "beach.mp4".
            duplicateVideos = filterVideos(distinctVideos,newText);
        } else
        {
            duplicateVideos = distinctVideos;
        }
        // The adapter is handed the new list object each time, because duplicateVideos is
        // reassigned rather than changed in place.
        adapter.updateVideoList(duplicateVideos);
        return false;
    }

    /**
     * Sends the same request as the first fetch, but without the loading dialog; the new receiver
     * reassigns all three lists when the service answers.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        Intent i = new Intent(getActivity(), FetchVideoFIleService.class);
        i.putExtra("PATH", path);
        i.putExtra("FILTER_DUPLICATE", true);
        i.putExtra("ALL",allVideos);
        // A Handler built without a Looper is bound to the calling main thread, so onReceiveResult
        // runs there and may update views.
        i.putExtra("receiver", new FetchVideoFileReceiver(new Handler()));
        getActivity().startService(i);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because it needs the activity. Cancelling it by back or an outside tap only
        // dismisses the dialog.
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        Intent i = new Intent(getActivity(), FetchVideoFIleService.class);
        i.putExtra("PATH", path);
        i.putExtra("ALL",allVideos);
        i.putExtra("FILTER_DUPLICATE", true);
        i.putExtra("receiver", new FetchVideoFileReceiver(new Handler()));
        getActivity().startService(i);
        // Without this call onCreateOptionsMenu is not called and the delete action never appears.
        setHasOptionsMenu(true);
        ScreenTracker.trackScreen(getActivity(),"DUPLICATE_VIDEO_LIST_SCREEN");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ditinct_video_actionbar_menu_options, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            deleteSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
    /**
     * Builds a new list, so a search never changes distinctVideos. Matching is a case-insensitive
     * substring test on file_name, and an empty input list gives an empty result.
     */
    private ArrayList<VideoFileInfo> filterVideos(ArrayList<VideoFileInfo> videoList, String term) {

        ArrayList<VideoFileInfo> filteredVideos = new ArrayList<>();

        for (VideoFileInfo video : videoList) {

            if (video.file_name.toLowerCase().contains(term.toLowerCase())) {

                filteredVideos.add(video);
            }
        }

        return filteredVideos;
    }
    /**
     * The dialog works on the field duplicateVideos, which holds the search-filtered rows while a
     * search is active, so only the rows on screen are deleted.
     */
    private void showDeleteDialog(final Activity context, final ArrayList<VideoFileInfo> videoList) {

        new MaterialDialog.Builder(context)
                .title(R.string.delete_dialog_title).theme(Theme.LIGHT)
                .content(R.string.all_delete_dialog_content)
                .checkBoxPromptRes(R.string.keep_single_copy_each, true, null)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Walk backwards so that removing an entry does not skip the next one
                        for (int i = duplicateVideos.size() - 1; i >= 0; i--) {
                            // The checkbox starts checked; checked keeps one copy per group,
                            // unchecked removes every copy.
                            deleteDuplicates(allVideoList, dialog.isPromptCheckBoxChecked(), duplicateVideos.get(i), i);
                        }
                        adapter.updateVideoList(duplicateVideos);
                        Toast.makeText(getActivity(), "Duplicate video(s) have been deleted successfully.", Toast.LENGTH_LONG).show();
                        // The activity closes after deleting, so the list is never shown again
                        // with stale rows; RESULT_OK has the main screen reload its own.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {}
                })
                .show();
    }
    /**
     * Collects every copy of the row's video from allVideos by equal hashCode, then deletes files
     * according to keepSingleCopy. Take three matching copies A, B and C in list order: keeping
     * one deletes B and C, leaves A and sets the row's count to 1, while not keeping deletes all
     * three and removes the row. position must be the row's index in duplicateVideos; removing it
     * only shifts later rows, which the backward loop has already handled.
     */
    private void deleteDuplicates(ArrayList<VideoFileInfo> allVideos, boolean keepSingleCopy, VideoFileInfo video, int position) {

        ArrayList<VideoFileInfo> videoList = new ArrayList<>();

        // A count above one means the row stands for several files; with a null pool even such
        // rows go to the single-file branch.
        if (video.getCount() > 1 && allVideos != null) {

            for (VideoFileInfo item : allVideos) {

                if (item.hashCode() == video.hashCode()) {
                    videoList.add(item);
                }
            }

            if (keepSingleCopy) {
                for (int j = 0; j < videoList.size(); j++) {
                    // Index 0, the first match in allVideos order, is the copy that survives.
                    if (j != 0) {
                        File file = new File(videoList.get(j).file_path);
                        file.delete();
                    }
                }
                // The row now stands for one file, so its count is changed in place instead of
                // removing the row.
                duplicateVideos.get(position).setCount(1);
                adapter.notifyDataSetChanged();
            } else {
                for (int j = 0; j < videoList.size(); j++) {
                    File file = new File(videoList.get(j).file_path);
                    file.delete();
                }
                duplicateVideos.remove(position);
            }
        } else {
            File file = new File(video.file_path);

            // A group already down to one copy keeps it when one copy of each is kept; otherwise
            // its row is only removed when the delete succeeds.
            if (!keepSingleCopy && file.delete())
                duplicateVideos.remove(position);
        }
    }
    /**
     * The host activity must implement this: onAttach casts the context to it, and the adapter
     * receives it.
     */
    public interface DistinctVideoInteractionListener {
        void onVideoClicked(VideoFileInfo playedInfo);

        void onPlayVideos(ArrayList<VideoFileInfo> videoList, int pos);

    }


    /**
     * ResultReceiver is Parcelable and lint flags a subclass without a CREATOR. When the receiver
     * is sent inside the intent, the receiving side gets a plain ResultReceiver that forwards
     * results back to this instance.
     */
    @SuppressLint("ParcelCreator")
    private class FetchVideoFileReceiver extends ResultReceiver {

        public FetchVideoFileReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Only this result code is handled; any other code leaves the lists, the views and the
            // loading dialog as they were.
            if (resultCode == 8344) {
                @SuppressWarnings("unchecked")
                ArrayList<VideoFileInfo> temp =(ArrayList<VideoFileInfo>) resultData.getSerializable("fetchvideofiles");
                duplicateVideos = temp;
                // allVideoList refers to the fetched list as received, before the duplicate pass,
                // for deleteDuplicates to search.
                allVideoList = temp;
                duplicateVideos = RootHelper.getDuplicate(duplicateVideos);
                distinctVideos = duplicateVideos;


                if (duplicateVideos != null && duplicateVideos.size()>0 ) {
                    adapter.updateVideoList(duplicateVideos);
                    adapter.setAllVideos(allVideoList);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                } else {
                    // With no duplicates the full list is cleared, so the check below shows the
                    // empty view.
                    allVideoList.clear();

                }
                if(allVideoList==null||allVideoList.size()==0)
                {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // Activity.isDestroyed exists only from API 17, so older devices check isFinishing
                // instead. Either check keeps the code from dismissing a dialog whose activity has
                // gone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (getActivity() != null && !getActivity().isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Called by the delete menu item; with no rows on screen it does nothing.
     */
    public void deleteSelected() {
        if(duplicateVideos!=null && duplicateVideos.size()>0){
            showDeleteDialog(getActivity(), duplicateVideos);

        }

    }
}
