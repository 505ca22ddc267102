/*
 * Shows the video folders under PATH in a list and reloads them in the background. Each load
 * starts VideoFolderFetchService with PATH and a fresh FetchVideoFileReceiver. That receiver's
 * result replaces the adapter's folders, dismisses the loading dialog and stops the swipe spinner.
 * Loads start from onActivityCreated, a swipe, the refresh menu item, and an OK result for request
 * 199. The host activity must implement OnVideoFolderClickListener, because onAttach stores it
 * before onCreateView hands it to the adapter. While resumed, a broadcast receiver keeps the
 * adapter's last-played marker current.
 */
package com.ixrovel.music.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velvodor.fenster.activity.MyApplication;
import com.maxx.vdeoplay.R;
import com.ixrovel.music.asynctask.VideoFolderFetchService;
import com.ixrovel.music.utils.ScreenTracker;
import com.ixrovel.music.videoplayer.AppShareHelper;
import com.ixrovel.music.videoplayer.PreferenceHelper;
import com.ixrovel.themelibrary.ui.LoadingDialog;

import java.util.ArrayList;

public class VideoFolderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Read from the arguments in onCreate; it defaults to 1 when the fragment has no arguments.
     */
    private int mColumnCount = 1;
    private OnVideoFolderClickListener listener;
    private RecyclerView recyclerView;

    /**
     * The adapter is built around this list, and each fetch result later reassigns the field and
     * pushes the new list through setFolders.
     */
    ArrayList<VideoFolderinfo> listOfAllFolder = new ArrayList<>();
    /**
     * Sent with every fetch request so the service knows which folder to scan; it stays empty if
     * the fragment has no arguments.
     */
    private String PATH="";
    private VideoFolderAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set only by a swipe or by the refresh menu item, so the result handler stops the swipe
     * spinner only after one of those.
     */
    private boolean refreshing;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public VideoFolderFragment() {
    }

    /**
     * Puts the column count and path into the arguments bundle, which the fragment manager keeps
     * when it recreates the fragment.
     */
    @SuppressWarnings("unused")
    public static VideoFolderFragment newInstance(int columnCount,String PATH) {
        VideoFolderFragment fragment = new VideoFolderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString("PATH",PATH);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the field defaults stay in place, so the fetch runs with an empty
        // path.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            PATH = getArguments().getString("PATH");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videofolder_list, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A swipe gesture calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);
        // Set the adapter
        View recycler=view.findViewById(R.id.list);

        // If the list view isn't a RecyclerView, adapter stays null, and every later adapter use
        // checks for null first.
        if (recycler instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView=(RecyclerView)recycler;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The listener given here was set in onAttach, which runs before onCreateView.
            adapter = new VideoFolderAdapter(listOfAllFolder, listener);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the callback fails right away with a RuntimeException, not
        // later on a folder click.
        if (context instanceof VideoFolderFragment.OnVideoFolderClickListener) {
            listener = (VideoFolderFragment.OnVideoFolderClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    LoadingDialog progressDialog;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A dialog left over from an earlier onActivityCreated is dismissed here while it is still
        // showing; the field is then overwritten by a new dialog.
        if (progressDialog!=null && progressDialog.isShowing() && getActivity()!=null){
            progressDialog.dismiss();
        }
        // The dialog can be cancelled by back or by an outside touch, so the user can dismiss it
        // before the fetch returns.
        progressDialog=new LoadingDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        progressDialog.show();
        Intent videoFolderIndent=new Intent(getActivity(), VideoFolderFetchService.class);
        videoFolderIndent.putExtra("PATH",PATH);
        // The Handler is created on the calling main thread, so onReceiveResult runs there and can
        // touch the adapter and views.
        videoFolderIndent.putExtra("receiver", new FetchVideoFileReceiver(new Handler()));
        getActivity().startService(videoFolderIndent);
        setHasOptionsMenu(true);
        // Records the folder screen as the home choice in preferences and reports the screen view.
        PreferenceHelper.putString(getActivity(),"HOME","FOLDER");
        ScreenTracker.trackScreen(getActivity(),"FOLDER_SCREEN");

    }

    @Override
    public void onRefresh() {
        // No dialog is shown here because the swipe spinner is the progress indicator; the flag
        // lets the result handler turn it off.
        refreshing = true;
        Intent videoFolderIndent=new Intent(getActivity(), VideoFolderFetchService.class);
        videoFolderIndent.putExtra("PATH",PATH);
        videoFolderIndent.putExtra("receiver", new FetchVideoFileReceiver(new Handler()));
        getActivity().startService(videoFolderIndent);
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnVideoFolderClickListener {
        void onVideoFolderSelected(VideoFolderinfo folder);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Activity.isDestroyed exists only from API 17, so older versions fall back to isFinishing
        // to avoid inflating into a dead activity.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            if (getActivity()!=null && (!getActivity().isDestroyed()))
                getActivity().getMenuInflater().inflate(R.menu.menu_video_folder_multiselect, menu);
        }
        else {
            if (getActivity()!=null && (!getActivity().isFinishing()))
                getActivity().getMenuInflater().inflate(R.menu.menu_video_folder_multiselect, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result;
        switch (id) {
            case R.id.action_refresh:
                // The flag is set as well, so a swipe spinner that is showing also stops when this
                // result arrives.
                refreshing = true;

                progressDialog=new LoadingDialog(getActivity());
                progressDialog.show();
                Intent videoFolderIndent=new Intent(getActivity(), VideoFolderFetchService.class);
                videoFolderIndent.putExtra("PATH",PATH);
                videoFolderIndent.putExtra("receiver", new FetchVideoFileReceiver(new Handler()));
                getActivity().startService(videoFolderIndent);
                result = true;
                break;
            case R.id.action_share_app:{
                AppShareHelper.shareApp(getActivity());
                result =true;
            }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request 199 reloads the folders, showing a new loading dialog.
        if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            progressDialog=new LoadingDialog(getActivity());
            progressDialog.show();
            Intent videoFolderIndent=new Intent(getActivity(), VideoFolderFetchService.class);
            videoFolderIndent.putExtra("PATH",PATH);
            videoFolderIndent.putExtra("receiver", new FetchVideoFileReceiver(new Handler()));
            getActivity().startService(videoFolderIndent);

        }
        // Request 2000 returning OK removes the folder at the returned position; -1 (a missing
        // extra, or a folder no longer listed) removes nothing.
        if(requestCode==2000 && resultCode==Activity.RESULT_OK){
            final int folderPos = data.getIntExtra("POS", -1);
            if (adapter!=null && folderPos>=0){
                adapter.removeFolder(folderPos);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private class FetchVideoFileReceiver extends ResultReceiver
    {
        FetchVideoFileReceiver(Handler handler)
        {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            super.onReceiveResult(resultCode, resultData);
            // Only result code 8344 is handled, and any other code is ignored.
            if (resultCode == 8344)
            {
                // The list comes from the result bundle as a Serializable under
                // "fetchvideofolder". If that key is missing the field becomes null, the adapter
                // keeps its old rows, and the dialog is still dismissed.
                listOfAllFolder = (ArrayList<VideoFolderinfo>) resultData.getSerializable("fetchvideofolder");
                // isAdded stops adapter updates after the fragment has left its activity while the
                // service was still working.
                if (listOfAllFolder !=null && adapter!=null && isAdded()) {
                    adapter.setFolders(listOfAllFolder);
                    adapter.setLastPlayed(MyApplication.getLastPlayedVideo());

                }
               // The same API 17 split as in onCreateOptionsMenu: the dialog is dismissed only
               // while the activity is alive and the dialog is still showing.
               if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                   if (getActivity()!=null &&(!getActivity().isDestroyed()) && progressDialog!=null &&
                           progressDialog.isShowing() && isAdded()) {
                       progressDialog.dismiss();
                   }
                }
                else {
                   if (getActivity()!=null &&(!getActivity().isFinishing()) && progressDialog!=null &&
                           progressDialog.isShowing() && isAdded()) {
                        progressDialog.dismiss();
                    }
                }

                // A spinner started by the system, without the flag, is left alone, and the flag
                // is cleared so the next result doesn't repeat this.
                if (refreshing && swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }



        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only under this condition, and onPause unregisters under the
        // same one, even while the activity finishes, so the two calls stay paired.
        if (adapter!=null && getActivity()!=null){
            adapter.setLastPlayed(MyApplication.getLastPlayedVideo());
            getActivity().registerReceiver(updateReceiver, new IntentFilter("com.videoplayer.rox.updateheader"));
        }
    }

    /**
     * On the update-header broadcast, the adapter rereads the last-played video so its highlight
     * follows playback elsewhere.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context contxt, Intent intent) {
            if(adapter!=null){
                adapter.setLastPlayed(MyApplication.getLastPlayedVideo());
            }
        }
    };

    @Override
    public void onPause() {
        if (updateReceiver!=null && getActivity()!=null && adapter!=null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
        super.onPause();
    }
}
