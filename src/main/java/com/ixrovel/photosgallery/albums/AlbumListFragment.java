/*
 * Lists the device's image albums by querying the MediaStore through a CursorLoader that folds
 * images into one row per bucket, then shows them in a RecyclerView through AlbumAdapter. The host
 * context must implement OnAlbumSelectedListener; it is captured in onAttach, handed to the
 * adapter and called when an album is tapped. onActivityCreated shows a loading dialog and starts
 * loader 0, and each delivered cursor hides the dialog, is turned into FileDetails by readAlbums,
 * and either creates the adapter or replaces its list. The column count from the arguments picks a
 * plain list or a spaced grid.
 */
package com.ixrovel.photosgallery.albums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovel.photosgallery.R;
import com.ixrovel.photosgallery.model.FileDetails;
import com.ixrovel.photosgallery.ui.GridSpacingDecoration;
import com.ixrovel.themelibrary.ui.LoadingDialog;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnAlbumSelectedListener}
 * interface.
 */
public class AlbumListFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Order matters: the query groups by positions 1 and 2, so BUCKET_ID and BUCKET_DISPLAY_NAME
     * must stay first. count() is computed per group, while DATE_TAKEN, DATA and _ID come from one
     * row of each group.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            "count()"
    };
    private int columnCount = 3;

    private OnAlbumSelectedListener listener;
    private AlbumAdapter adapter;
    private LoadingDialog progressDialog;
    private RecyclerView recyclerView;

    /**
     * The count is stored under "column-count", the key onCreate reads, because arguments survive
     * the framework re-creating the fragment through the empty constructor.
     */
    public static AlbumListFragment newInstance(int columnCount) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AlbumListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // If arguments exist but lack the key, getInt returns 0, which onCreateView treats as
            // a single column.
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_fragment_item_list, container, false);

        // Set up the layout manager
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            // Example: a count of 1 or 0 gives a vertical list, while the default 3 gives a
            // three-span grid with the spacing16 dimension in pixels between and around cells.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
                final int spanCount = columnCount;
                final int spacing = getResources().getDimensionPixelSize(R.dimen.spacing16);
                final boolean includeEdge = true;

                GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(spanCount, spacing, includeEdge);
                recyclerView.addItemDecoration(gridSpacingDecoration);
                // Set only in the grid branch; it tells RecyclerView that changes to the adapter's
                // contents do not change its own size.
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemAnimator(new DefaultItemAnimator());

            }
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast is why the host must implement the interface; any other context fails at attach
        // time with a RuntimeException.
        if (context instanceof OnAlbumSelectedListener) {
            listener = (OnAlbumSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A dialog left from an earlier call is dismissed before being replaced, so the old one is
        // not left on screen with no reference to it.
        if (progressDialog != null && progressDialog.isShowing() && getActivity() != null) {
            progressDialog.dismiss();
        }
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.show();

        // initLoader builds loader 0 through onCreateLoader only if none exists; otherwise it
        // reuses it and delivers its latest cursor. A CursorLoader also reloads when the image
        // store changes, so onLoadFinished can run more than once.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding the activity after detach.
        listener = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // The selection relies on the provider wrapping it in parentheses, so the query reads
        // WHERE (1) GROUP BY 1,(2), grouping rows by bucket id and display name. Each group gives
        // one row whose count() is the number of images in that bucket, and MAX(datetaken) DESC
        // puts the album with the most recently taken image first.
        return new CursorLoader(
                getActivity(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                "1) GROUP BY 1,(2",
                null,
                "MAX(datetaken) DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The raw LoaderCallbacks type makes these casts unchecked; the CursorLoader from
        // onCreateLoader delivers a Cursor.
        onAlbumsLoaded((Loader<Cursor>) loader, (Cursor) o);
    }

    public void onAlbumsLoaded(Loader<Cursor> loader, Cursor cursor) {
        // The dialog is hidden before the null check, so a load that yields no cursor still clears
        // it.
        hideProgressDialog();
        if (cursor == null) {
            return;
        }
        // The first result creates the adapter, as does one for a view made again (e.g. on return
        // from the back stack); later results replace its list in place.
        if (adapter == null || recyclerView.getAdapter() == null) {
            ArrayList<FileDetails> albumList = readAlbums(cursor);
            adapter = new AlbumAdapter(albumList, listener);
            recyclerView.setAdapter(adapter);
        } else if (adapter != null) {
            ArrayList<FileDetails> albumList = readAlbums(cursor);
            adapter.setAlbums(albumList);
            reloading = false;
        }
    }


    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * An empty cursor makes moveToFirst false and yields an empty list. name gets the display
     * name, dateLabel the file path of one image, which the adapter loads as the thumbnail, and
     * bucketName the image count as text, shown by the adapter in parentheses: a count of 12
     * becomes "12" and displays as "(12)". path gets the bucket id and bucketId the date taken.
     */
    private ArrayList<FileDetails> readAlbums(Cursor data) {
        ArrayList<FileDetails> albumsSet = new ArrayList<>();

        if (data != null && data.moveToFirst()) {
            do {
                FileDetails fileDetails = new FileDetails();
                fileDetails.setPath(data.getString(data.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                fileDetails.setName(data.getString(data.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                fileDetails.setDateLabel(data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA)));
                fileDetails.setBucketId(data.getString(data.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)));
                fileDetails.setBucketName("" + data.getInt(data.getColumnIndex("count()")));
                albumsSet.add(fileDetails);
            } while (data.moveToNext());
        }

        return albumsSet;
    }

    private void hideProgressDialog() {
        // isDestroyed exists only from API 17, so older versions fall back to isFinishing; in both
        // cases the dialog is dismissed only while the activity is still live.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if ((getActivity() == null) || getActivity().isDestroyed()) {
                //DO NOTHING
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else if ((getActivity() == null) || getActivity().isFinishing()) {
            //DO NOTHING
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    private boolean reloading = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only request code 3456 with RESULT_OK reloads, and a fresh dialog is shown only if the
        // activity is not finishing.
        if (requestCode == 3456) {
            if (resultCode == Activity.RESULT_OK) {
                if (progressDialog != null && progressDialog.isShowing() && getActivity() != null) {
                    progressDialog.dismiss();
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog = new LoadingDialog(getActivity());
                    progressDialog.show();
                    // Loader 0 normally exists by now, so initLoader reuses it; if it already
                    // holds a cursor, that cursor is delivered again and onAlbumsLoaded hides this
                    // dialog.
                    getLoaderManager().initLoader(0, null, this);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated through the activity's inflater rather than the one passed in,
        // behind the same activity checks as hideProgressDialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if ((getActivity() == null) || getActivity().isDestroyed()) {
                //DO NOTHING
            } else {
                getActivity().getMenuInflater().inflate(R.menu.photo_item_fragment_menu, menu);
            }
        } else if ((getActivity() == null) || getActivity().isFinishing()) {
            //DO NOTHING
        } else {
            getActivity().getMenuInflater().inflate(R.menu.photo_item_fragment_menu, menu);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the camera item as handled so it is not passed on; every other item
        // goes to super.
        if (item.getItemId() == R.id.action_camera) {
            if (getActivity() != null && !getActivity().isFinishing()) {
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     */
    public interface OnAlbumSelectedListener {
        /**
         * The adapter calls this when a row or its image is tapped, passing the FileDetails bound
         * to that holder, and skips it when its listener is null.
         */
        void onAlbumSelected(FileDetails item);
    }
}
