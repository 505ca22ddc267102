/*
 * Shows video files in a RecyclerView as a list or a grid: those under path, or under every folder
 * when allVideos is set. Loading runs in onActivityCreated, on pull-to-refresh and after a 199
 * activity result. Each run starts FetchVideoFIleService with the path and flag, and
 * FetchVideoFileReceiver sorts the returned list by creation time and hands it to the adapter.
 * allVideoList keeps the last full result, while displayedVideos is what the adapter shows,
 * narrowed by search text or re-sorted from the menu. When built with one column, a left swipe
 * removes a row at once, and the file is deleted only when the undo snackbar closes without its
 * action.
 */
package com.ixrovel.music.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvodor.fenster.loader.VideoFileLoader;
import com.velvodor.fenster.model.VideoFileInfo;
import com.maxx.vdeoplay.R;
import com.ixrovel.music.asynctask.FetchVideoFIleService;
import com.ixrovel.music.utils.CreatedTimeComparator;
import com.ixrovel.music.utils.DurationComparator;
import com.ixrovel.music.utils.FileNameComparator;
import com.ixrovel.music.utils.GridSpacingDecoration;
import com.ixrovel.music.utils.SizeComparator;
import com.ixrovel.themelibrary.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnVideoInteractionListener}
 * interface.
 */
public class VideoListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<VideoFileInfo>>
        ,SwipeRefreshLayout.OnRefreshListener,SearchView.OnQueryTextListener{

    /**
     * Host activity, set in onAttach and cleared in onDetach; onCreateView hands the reference it
     * holds at that moment to the adapter.
     */
    private OnVideoInteractionListener mListener;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the arguments in onCreate: 1 or less gives a linear list with swipe-to-delete,
     * more gives a grid. The menu layout items change it later.
     */
    private int columnCount = 1;
    private VideoListAdapter adapter;
    /**
     * The list the adapter shows. After a load it is the same object as allVideoList, so removing
     * or sorting through one changes the other; a search of three or more characters replaces it
     * with a separate filtered copy.
     */
    private ArrayList<VideoFileInfo> displayedVideos = new ArrayList<VideoFileInfo>();
    /**
     * Last full load result, the source for filtering and for menu sorting.
     */
    private ArrayList<VideoFileInfo> allVideoList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private View emptyView,parentView;

    private String path = "";
    /**
     * Set by onRefresh so that the next result also stops the pull-to-refresh spinner; the initial
     * load leaves it false.
     */
    private boolean refreshing;

    private boolean loaded = false;

    private View rootView;

    /**
     * Sent to the service as the ALL extra, next to path.
     */
    private boolean allVideos;

    @Override
    public void onLoadFinished(Loader<List<VideoFileInfo>> loader, List<VideoFileInfo> data) {
        updateVideoList(loader,data);
    }

    public VideoListFragment() {
    }

    /**
     * The argument keys written here must match the ones onCreate reads.
     */
    public static VideoListFragment newInstance(int columnCount,String path,boolean allVideos) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        args.putBoolean("ALL_VIDEOS",allVideos);
        args.putString("PATH",path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the field defaults stay: one column, an empty path and allVideos
        // false.
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
            path = getArguments().getString("PATH");
            allVideos = getArguments().getBoolean("ALL_VIDEOS");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_videoitem_list, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Set the adapter
        View view = rootView.findViewById(R.id.list);

        emptyView = rootView.findViewById(R.id.zeropage);
        parentView = rootView.findViewById(R.id.parentView);
        if (view instanceof RecyclerView) {
            Context context = rootView.getContext();
            recyclerView = (RecyclerView) view;
            // Only the single-column layout gets the swipe helper. The menu layout items later
            // swap the layout manager but never attach or detach the helper, so whether swiping
            // works is settled here.
            if (columnCount <= 1) {

                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
                itemTouchHelper.attachToRecyclerView(recyclerView);

            } else {
                // Landscape always uses four columns, whatever count was passed; columnCount 2
                // gives two columns in portrait and four in landscape.
                if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
                else
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            }

            // The adapter starts with the empty displayedVideos list and is filled once a load
            // result arrives.
            adapter = new VideoListAdapter(displayedVideos,mListener,columnCount);
            int spacing = getResources().getDimensionPixelSize(R.dimen.spacing);
            // The spacing decoration is added for both list and grid layouts.
            recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
            recyclerView.setAdapter(adapter);
        }

        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host lacks the listener, because onCreateView passes it to the
        // adapter.
        if (context instanceof OnVideoInteractionListener) {
            mListener = (OnVideoInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }



    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Text of three or more characters filters; shorter or null text shows the full list
        // again, which is then the same object as allVideoList. Typing "cat" keeps only files
        // whose name contains it in any letter case.
        if(newText!=null && newText.length()>2){
            displayedVideos = filterVideos(allVideoList,newText);
        } else {
            displayedVideos = allVideoList;
        }
        adapter.setVideos(displayedVideos);
        return false;
    }

    @Override
    public void onRefresh() {
        // Same request as the initial load but without the loading dialog; the swipe layout shows
        // its own spinner, which the result handler hides.
        refreshing = true;
        Intent loadData = new Intent(getActivity(), FetchVideoFIleService.class);
        loadData.putExtra("PATH",path);
        loadData.putExtra("ALL",allVideos);
        loadData.putExtra("FILTER_DUPLICATE",false);
        // The Handler is created on the main thread, where this callback runs, so the receiver's
        // result is posted back there and may touch views.
        loadData.putExtra("receiver", new FetchVideoFileReceiver(new Handler()));
        getActivity().startService(loadData);
    }

    @Override
    public Loader<List<VideoFileInfo>> onCreateLoader(int id, Bundle args) {
        return new VideoFileLoader(getActivity(), null);
    }

    /**
     * Handles a loader result the same way FetchVideoFileReceiver handles a service result: hide
     * the dialog and spinner, sort by creation time, show the list and share it as allVideoList.
     */
    public void updateVideoList(Loader<List<VideoFileInfo>> loader, List<VideoFileInfo> data){

        Log.d("VIdeo FIle List Size",""+data.size());

        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions check
        // isFinishing instead before dismissing the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity()!=null && !getActivity().isDestroyed()) {
                if (loadingDialog!=null && loadingDialog.isShowing() && isAdded()) {
                    loadingDialog.dismiss();
                }
            }
        }
        else
        {
            if (getActivity()!=null && !getActivity().isFinishing()) {
                if (loadingDialog!=null && loadingDialog.isShowing() && isAdded()) {
                    loadingDialog.dismiss();
                }
            }
        }

        if(refreshing && swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
            refreshing = false;
        }

        // The cast needs the loader to deliver an ArrayList.
        displayedVideos = (ArrayList<VideoFileInfo>) data;

        if(displayedVideos!=null && adapter!=null && isAdded() ) {
            Log.d("VIdeo FIle OLD ",""+displayedVideos.size());
            Collections.sort(displayedVideos, new CreatedTimeComparator());
            adapter.setVideos(displayedVideos);
            // From here on both fields refer to one list.
            allVideoList = displayedVideos;

            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Only a null list shows the empty view here; an empty list leaves the RecyclerView
        // visible.
        if(allVideoList == null && isAdded()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onLoaderReset(Loader<List<VideoFileInfo>> loader) {

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new dialog each time. It is cancelable, so the user may close it early, and the result
        // handler then skips dismissal because isShowing is false.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
        Intent loadData = new Intent(getActivity(), FetchVideoFIleService.class);
        loadData.putExtra("PATH",path);
        loadData.putExtra("ALL",allVideos);
        loadData.putExtra("FILTER_DUPLICATE",false);
        loadData.putExtra("receiver", new FetchVideoFileReceiver(new Handler()));
        getActivity().startService(loadData);
        // Makes the framework call onCreateOptionsMenu, which wires the search field to this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_video_main_screen, menu);


            // SEARCH
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

            if (null != mSearchView) {
                // Keeps the search field expanded instead of showing only an icon.
                mSearchView.setIconifiedByDefault(false);
                mSearchView.setOnQueryTextListener(this);
            }

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item first resets displayedVideos to the full list, dropping any search
        // filter. The sorts then reorder allVideoList itself in place, since both names refer to
        // one object.
        displayedVideos = getAllVideos();
        boolean isItemHandled = true;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.byduration:
                Collections.sort(displayedVideos, new DurationComparator());
                adapter.setVideos(displayedVideos);
                item.setChecked(true);
                break;
            case R.id.bydate:
                Collections.sort(displayedVideos, new CreatedTimeComparator());
                adapter.setVideos(displayedVideos);
                item.setChecked(true);
                break;
            case R.id.byname:
                Collections.sort(displayedVideos, new FileNameComparator());
                adapter.setVideos(displayedVideos);
                item.setChecked(true);
                break;

            case R.id.byfileSize:
                Collections.sort(displayedVideos, new SizeComparator());
                adapter.setVideos(displayedVideos);
                item.setChecked(true);
                break;

            // The list, two-column and three-column items set a new layout manager and set the
            // adapter again, so rows rebind with the layout type just given to the adapter.
            case R.id.inlist:
                columnCount = 1;
                adapter.setLayoutType(columnCount);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                adapter.notifyDataSetChanged();

                item.setChecked(true);
                recyclerView.setAdapter(adapter);
                break;

            case R.id.ingrid2:
                columnCount = 2;
                adapter.setLayoutType(columnCount);
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
                item.setChecked(true);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;

            case R.id.ingrid3:
                columnCount = 3;
                adapter.setLayoutType(columnCount);
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
                item.setChecked(true);
                recyclerView.setAdapter(adapter);
                break;

            default:
                isItemHandled = super.onOptionsItemSelected(item);
        }
        return isItemHandled;
    }


    /**
     * Case-insensitive substring match on file_name that keeps the input order and leaves the
     * input list unchanged; an empty input gives an empty result.
     */
    private ArrayList<VideoFileInfo> filterVideos(ArrayList<VideoFileInfo> videoFileInfos, String term){
        ArrayList<VideoFileInfo> filtered = new ArrayList<>();
        for (VideoFileInfo videoFile:videoFileInfos){
            if(videoFile.file_name.toLowerCase().contains(term.toLowerCase())){
                filtered.add(videoFile);
            }
        }
        return filtered;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 199 with RESULT_OK reloads with the loading dialog, the same request
        // onActivityCreated sends.
        if (requestCode == 199 && resultCode == Activity.RESULT_OK){
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.show();
            Intent loadData = new Intent(getActivity(), FetchVideoFIleService.class);
            loadData.putExtra("PATH",path);
            loadData.putExtra("ALL",allVideos);
            loadData.putExtra("FILTER_DUPLICATE",false);
            loadData.putExtra("receiver", new FetchVideoFileReceiver(new Handler()));
            getActivity().startService(loadData);
        }
    }

    private ArrayList<VideoFileInfo> getAllVideos(){
        return allVideoList;
    }

    /**
     * Callbacks the host activity must provide; onAttach enforces this.
     */
    public interface OnVideoInteractionListener {
        void onVideoFileClicked(VideoFileInfo videoFile);
        void onVideoFilesChanged(ArrayList<VideoFileInfo> videoFiles,int deletedPosition);
    }

    /**
     * Removes from the shown list, then notifies a change from position onward, counted with the
     * new list size, so shifted rows rebind. When displayedVideos is allVideoList, this also
     * removes the entry from the full list.
     */
    public void removeVideo(int position) {
        displayedVideos.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, displayedVideos.size());
        adapter.replaceVideos(displayedVideos);
    }

    public void restoreVideo(VideoFileInfo vi, int position) {
        // A refresh or search may have left a shorter list; the entry then goes at its end.
        position = Math.min(position, displayedVideos.size());
        // With position 5 and three videos left, the clamp gives 3 and the entry is appended.
        displayedVideos.add(position, vi);
        adapter.notifyItemInserted(position);
        adapter.replaceVideos(displayedVideos);
    }

    /**
     * Only left swipes are allowed and dragging is off; onMove returning false keeps rows from
     * being reordered.
     */
    ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView
                .ViewHolder target) {
            return false;
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only the holder's foreground view is moved and drawn, so whatever lies behind it
            // shows during the swipe. Every holder in this list must be a
            // VideoListAdapter.VideoViewHolder or the cast fails.
            View foregroundView = ((VideoListAdapter.VideoViewHolder) viewHolder).foregroundView;

            if (foregroundView != null)
                getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Resets the foreground view's translation when the swipe ends or is cancelled.
            View foregroundView = ((VideoListAdapter.VideoViewHolder) viewHolder).foregroundView;

            if (foregroundView != null)
                getDefaultUIUtil().clearView(foregroundView);
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
            // Row is swiped from recycler view
            // remove it from adapter

            final int position = viewHolder.getAdapterPosition();

            // A row with no current position (-1 while a result rebinds the rows) is left alone.
            // The captured position and entry are what the undo action reinserts later.
            if (position < 0 || position >= displayedVideos.size()) return;
            final VideoFileInfo vi= displayedVideos.get(position);
            if(displayedVideos!=null && position<displayedVideos.size())
                removeVideo(position);


            if(parentView!=null) {

                Snackbar snackbar = Snackbar
                        .make(parentView, vi.file_name + " deleted from SD CARD!", Snackbar.LENGTH_LONG);
                View view = snackbar.getView();
                // The design library's snackbar_text id is looked up so the message text can be
                // recoloured.
                TextView tv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
                tv.setTextColor(getResources().getColor(R.color.textcolormain));
                view.setBackgroundColor(getResources().getColor(R.color.snackbar_bg));
                // Undo only puts the entry back in the list. The dismissal that follows carries
                // DISMISS_EVENT_ACTION, so deleteFile is skipped.
                snackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // undo is selected, restore the deleted item
                        restoreVideo(vi, position);
                    }

                });
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // A timeout, a swipe-away, a newer snackbar or a manual dismiss all count
                        // as no undo and lead to deletion.
                        if (event != DISMISS_EVENT_ACTION) {
                            // The snackbar was dismissed without undo, so
                            // delete the file from the device at this point
                            if (adapter!=null && vi!=null) {
                                adapter.deleteFile(vi.file_path);
                                // Under a search the row left only the filtered copy, so the full
                                // list drops the deleted video too.
                                if (allVideoList.remove(vi)) adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {

                    }
                });
                snackbar.setActionTextColor(getResources().getColor(R.color.nit_common_color));
                snackbar.show();
            }

        }


        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Same foreground-only drawing as onChildDrawOver, for the main draw pass.
            View foregroundView = ((VideoListAdapter.VideoViewHolder) viewHolder).foregroundView;

            if (foregroundView != null)
                getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            return super.convertToAbsoluteDirection(flags, layoutDirection);
        }
    };

    /**
     * Receives the service's reply; its Handler decides the thread onReceiveResult runs on.
     */
    private class FetchVideoFileReceiver extends ResultReceiver {
        public FetchVideoFileReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Only result code 8344 is handled; any other code leaves the list, the dialog and the
            // spinner as they are.
            if (resultCode == 8344) {
                // The list arrives as a Serializable under the fetchvideofiles key and is cast to
                // ArrayList.
                displayedVideos = (ArrayList<VideoFileInfo>) resultData.getSerializable("fetchvideofiles");

                if (displayedVideos != null && adapter != null && isAdded()) {
                    Log.d("VIdeo FIle OLD ", "" + displayedVideos.size());
                    Collections.sort(displayedVideos, new CreatedTimeComparator());
                    adapter.setVideos(displayedVideos);
                    allVideoList = displayedVideos;

                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                // Unlike updateVideoList, an empty result here also shows the empty view.
                if ((allVideoList == null || allVideoList.isEmpty()) && isAdded()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        if (loadingDialog != null && loadingDialog.isShowing() && isAdded()) {
                            loadingDialog.dismiss();
                        }
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (loadingDialog != null && loadingDialog.isShowing() && isAdded()) {
                            loadingDialog.dismiss();
                        }
                    }
                }

                // Only a refresh-started load turns off the spinner; the flag is reset so later
                // results skip this step.
                if (refreshing && swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }
        }
    }
}
