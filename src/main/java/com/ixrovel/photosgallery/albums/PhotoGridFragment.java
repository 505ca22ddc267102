/*
 * Shows media-store photos as a sectioned grid and lets the user select photos to share or delete
 * them. onCreate reads the arguments, onActivityCreated shows a loading dialog and starts the
 * loader, and each delivery goes through onMediaLoaded, which builds the adapter and groups the
 * list into PhotoSection instances. Selection is recorded twice. Each section keeps indices into
 * its own photo list, which share and delete read. The fragment keeps adapter-wide keys in
 * selectedItems, which only feed the action bar title count. Finishing the action mode, or
 * pausing, clears the fragment's keys, and the sections drop theirs on their next bind.
 */
package com.ixrovel.photosgallery.albums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixrovel.photosgallery.DeletePhotosTask;
import com.ixrovel.photosgallery.FullScreenPhotos;
import com.ixrovel.photosgallery.PhotoAlbumDetailActivity;
import com.ixrovel.photosgallery.PhotoDeleteListener;
import com.ixrovel.photosgallery.R;
import com.ixrovel.photosgallery.mediadatastore.MediaStoreData;
import com.ixrovel.photosgallery.mediadatastore.MediaStoreLoader;
import com.ixrovel.photosgallery.mediautils.MediaUtils;
import com.ixrovel.photosgallery.model.GlideHelper;
import com.ixrovel.photosgallery.ui.CheckView;
import com.ixrovel.photosgallery.ui.GridSpacingDecoration;
import com.ixrovel.themelibrary.ui.LoadingDialog;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own loader callbacks, the action bar callback and the delete listener given to
 * DeletePhotosTask, so all three routes work on the same fields.
 */
public class PhotoGridFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<MediaStoreData>>, ActionMode.Callback, PhotoDeleteListener {
    private FragmentInteractionListener listener;
    private RecyclerView recyclerView;
    private SectionedRecyclerViewAdapter adapter;
    /**
     * Holds the list last used to build the sections; it is null until the first build, and
     * onMediaLoaded reads that to choose the first-build branch.
     */
    private List<MediaStoreData> mediaItems;
    /**
     * Defaults to 2 and is then overwritten from the arguments. Values of 1 or less pick a linear
     * layout in onCreateView, but onMediaLoaded later installs a 3-span grid manager in both of
     * its branches.
     */
    private int columnCount = 2;
    /**
     * Set together with actionMode. The bind methods read it to show or hide the check views on
     * photos and headers.
     */
    private boolean actionModeActive=false;
    private ActionMode actionMode;
    private LoadingDialog loadingDialog;
    private View rootView;
    /**
     * Set by onActivityResult so that the next loader delivery rebuilds the adapter instead of
     * being ignored.
     */
    private boolean rebuildGrid = false;
    /**
     * Is either null or a one-element array holding the bucket id from the arguments.
     */
    private String[] bucketIds;
    /**
     * Keys are adapter-wide positions derived from each section's start. A new array is made
     * whenever the adapter is rebuilt, so keys from an old layout never carry over.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Package-private and true by default. It is passed to the loader and also picks the grouping
     * used by addSections.
     */
    boolean filterDuplicates = true;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PhotoGridFragment() {
    }


    @SuppressWarnings("unused")
    public static PhotoGridFragment newInstance(int columnCount,String bucketId,boolean filterDuplicate) {
        // These keys must match the strings onCreate reads back, character for character.
        PhotoGridFragment fragment = new PhotoGridFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        args.putString("bucket_id",bucketId);
        args.putBoolean("ARG_COLUMN_FILTER_DUPLICTE", filterDuplicate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the field defaults stay. With arguments that lack a key, Bundle
        // returns 0 or false. For example, a bundle holding only bucket_id gives columnCount 0 (a
        // linear layout) and filterDuplicates false.
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
            String buckId = getArguments().getString("bucket_id");
            // A missing id leaves bucketIds null, so onCreateLoader builds the loader with null.
            if(buckId!=null)
            {
              bucketIds = new String[]{buckId};
            }
            filterDuplicates = getArguments().getBoolean("ARG_COLUMN_FILTER_DUPLICTE");

        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Dismisses any earlier dialog before the reference is replaced, so it is not left on
        // screen with nothing able to close it.
        if (loadingDialog!=null&&loadingDialog.isShowing()&&getActivity()!=null) {
            loadingDialog.dismiss();
        }

        loadingDialog = new LoadingDialog(getActivity());
        // Stays up until hideLoadingDialog runs at the start of onMediaLoaded.
        loadingDialog.show();

        // If a loader with this id already exists, LoaderManager keeps it and may deliver its last
        // result again. onMediaLoaded decides whether such a redelivery is used.
        getLoaderManager().initLoader(R.id.loader_id_media_store_data, null, this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout's root must itself be a RecyclerView; otherwise recyclerView is never
        // assigned here.
        rootView = inflater.inflate(R.layout.fragment_item_list, container, false);
        if(rootView instanceof RecyclerView) {
            Context context = rootView.getContext();
            recyclerView = (RecyclerView) rootView;
            // This choice only holds until the first load, because onMediaLoaded replaces the
            // layout manager with a 3-span grid.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.photo_grid_spacing);
                // The spacing decoration uses 3 columns, matching the span count set later, not
                // columnCount.
                recyclerView.addItemDecoration(new GridSpacingDecoration(3, spacingInPixels, true));
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            }
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions fall
        // back to isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() != null && !getActivity().isDestroyed()) {
                getActivity().getMenuInflater().inflate(R.menu.photo_item_fragment_menu, menu);
            }
        }
        else{
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getMenuInflater().inflate(R.menu.photo_item_fragment_menu, menu);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        if (item.getItemId()==R.id.action_camera) {
            if (getActivity() != null && !getActivity().isFinishing()) {

            }
            // Marks the camera item as consumed, so it is not passed on to other handlers.
            handled = true;

        } else {
            // Any other item gets the default Fragment handling.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInteractionListener, or attaching throws. The
        // interface has no methods, so this only checks the host's type.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the reference so the fragment does not keep the activity after detaching.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Loader<List<MediaStoreData>> onCreateLoader(int id, Bundle args) {
        // The length check also covers an empty array, which is treated like a null array.
        if(bucketIds!=null&&bucketIds.length>0) {
            return new MediaStoreLoader(getActivity(), bucketIds,filterDuplicates);
        }
        return new MediaStoreLoader(getActivity(), null,filterDuplicates);
    }


    @Override
    public void onLoadFinished(Loader<List<MediaStoreData>> loader, List<MediaStoreData> data) {
        // Delegates to the public onMediaLoaded, where every delivery is handled.
        onMediaLoaded(loader,data);
    }

    /**
     * Builds or rebuilds the grid from a loader result. It always dismisses the dialog, and a
     * rebuild replaces the adapter, the layout manager, the sections and selectedItems all
     * together.
     */
    public void onMediaLoaded(Loader<List<MediaStoreData>> loader, List<MediaStoreData> data){


        // Runs on every delivery, including redeliveries that are then ignored, so the dialog
        // never outlives a result.
        hideLoadingDialog();


        // The first load always builds the adapter. After that, a new load only rebuilds when
        // rebuildGrid was set by onActivityResult, or when the view was made again (e.g. on return
        // from the back stack) and its list has no adapter yet; other loader redeliveries are
        // ignored. The size()<0 test can never be true.
        if(adapter==null||mediaItems==null||(mediaItems!=null&&mediaItems.size()<0))
        {
            adapter = new SectionedRecyclerViewAdapter();
            // Fresh keys for the fresh adapter, since positions from a previous layout would no
            // longer match.
            selectedItems = new SparseBooleanArray();
            // With 3 spans, a header that returns 3 fills a whole row and each photo that returns
            // 1 takes a third. A section of 7 photos therefore shows one header row and then rows
            // of 3, 3 and 1.
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 is a section header, which spans the whole row
                    switch (adapter.getSectionItemViewType(position)) {
                        case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                            return 3;
                        default:
                            return 1;
                    }
                }
            });


            recyclerView.setLayoutManager(manager);
            // Setting a new adapter discards the views bound by the previous one.
            recyclerView.setAdapter(adapter);


            mediaItems = data;
            // addSections adds its sections to the adapter that was just attached, so it must run
            // after adapter is assigned.
            addSections(mediaItems);

            // Cleared after the build, so later redeliveries are ignored again until
            // onActivityResult sets it.
            rebuildGrid = false;

            if (getActivity() != null && rootView != null) {
                // The long-press hint is only shown on the first build, not on rebuilds.
                showLongPressHint(rootView);
            }
        }
        else if((rebuildGrid||recyclerView.getAdapter()==null)&&adapter!=null)
        {
            adapter = new SectionedRecyclerViewAdapter();
            selectedItems = new SparseBooleanArray();
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 is a section header, which spans the whole row
                    switch (adapter.getSectionItemViewType(position)) {
                        case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                            return 3;
                        default:
                            return 1;
                    }
                }
            });


            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);


            mediaItems = data;
            addSections(mediaItems);

            rebuildGrid = false;
        }

    }

    /**
     * Uses the same API split as onCreateOptionsMenu. It only dismisses while the activity is
     * alive and the dialog is actually showing.
     */
    private void hideLoadingDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() != null && !getActivity().isDestroyed() && loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    /**
     * Nothing is released on reset; mediaItems and the sections keep their references to the last
     * list.
     */
    @Override
    public void onLoaderReset(Loader<List<MediaStoreData>> loader) {

    }

    /**
     * Groups loaded items into sections. In duplicate mode, items are grouped by hash code and
     * only groups of two or more are shown. Otherwise items are grouped by dateLabel and every
     * group is shown.
     */
    private void addSections(List<MediaStoreData> mediaItemsData) {



        // LinkedHashMap keeps insertion order, so sections appear in the order each key first
        // occurs in the loaded list.
        LinkedHashMap<String, List<MediaStoreData>> items = new LinkedHashMap<>();
        if (filterDuplicates) {
            for (int i = 0; i < mediaItemsData.size(); i++) {
                // The key is the item's hashCode as a string, so items whose hashCode values are
                // equal end up in one list.
                if (!items.containsKey("" + mediaItemsData.get(i).hashCode())) {
                    List<MediaStoreData> mediaStoreData = new ArrayList<>();
                    mediaStoreData.add(mediaItemsData.get(i));
                    items.put("" + mediaItemsData.get(i).hashCode(), mediaStoreData);
                } else {

                    items.get("" + mediaItemsData.get(i).hashCode()).add(mediaItemsData.get(i));
                }
            }

            Log.d("Map Size", "" + items.size());



            for (Map.Entry<String, List<MediaStoreData>> entry : items.entrySet()) {
                List<MediaStoreData> values = entry.getValue();

                // Groups with a single item get no section. For example, hash codes A, B, A give
                // group A two items, which becomes a section, while B is not shown at all.
                if(values!=null&&values.size()>1) {
                    // File.getName returns the last segment of the path. For "/storage/pics/a.jpg"
                    // that is "a.jpg", which then becomes the header title.
                    String folderName = getFolderName(values.get(0).uri);
                    if(folderName!=null) {
                        PhotoSection namedSection = new PhotoSection(folderName, values);
                        // The title is also the adapter's key for the section. getSectionPosition
                        // and removeSection look sections up by headerTitle, so the key and the
                        // title must stay identical. Two groups with the same title leave only the
                        // later one in the adapter's map.
                        adapter.addSection(folderName, namedSection);
                    }
                    else{
                        // Used only when the first item's uri is null; the date label then serves
                        // as both key and title.
                        PhotoSection namedSection = new PhotoSection(values.get(0).dateLabel, values);
                        adapter.addSection(values.get(0).dateLabel, namedSection);
                    }
                }
            }
        } else {
            // Every date group becomes a section here, including groups with a single photo.
            for (int i = 0; i < mediaItemsData.size(); i++) {
                if (!items.containsKey(mediaItemsData.get(i).dateLabel)) {
                    List<MediaStoreData> mediaStoreData = new ArrayList<>();
                    mediaStoreData.add(mediaItemsData.get(i));
                    items.put(mediaItemsData.get(i).dateLabel, mediaStoreData);
                } else {

                    items.get(mediaItemsData.get(i).dateLabel).add(mediaItemsData.get(i));
                }
            }

            for (Map.Entry<String, List<MediaStoreData>> entry : items.entrySet()) {
                String key = entry.getKey();
                List<MediaStoreData> values = entry.getValue();
                PhotoSection namedSection = new PhotoSection(key, values);
                adapter.addSection(key, namedSection);
            }
        }
    }


    /**
     * Returns null only when uri is null.
     */
    private String getFolderName(String uri)
    {
        if(uri!=null)
        {
            return new File(uri).getName();
        }
        else
        {
            return null;
        }
    }


    /**
     * Holds the views of one grid cell; the whole cell view receives its clicks and long clicks.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final CheckView checkView;
        private final View container;

        PhotoViewHolder(final View view) {
            super(view);

            container = view;
            imageView = (ImageView) view.findViewById(R.id.imageViewPhoto);
            checkView = (CheckView) view.findViewById(R.id.item_check_view);
        }
    }

    /**
     * Holds a header's title text and its check view, which selects all of the section's photos.
     */
    private class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        private final CheckView checkView;
        private final TextView titleView;

        SectionHeaderViewHolder(final View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.sectionTextView);
            checkView = (CheckView) view.findViewById(R.id.check_view);
        }
    }

    /**
     * One header and its photos. selectedPositions holds 0-based indices into photos, which share
     * and delete read; the fragment's selectedItems holds adapter-wide keys that are used only for
     * the title count.
     */
    private class PhotoSection extends StatelessSection {
        List<MediaStoreData> photos;
        String headerTitle;
        SparseBooleanArray selectedPositions = new SparseBooleanArray();

        PhotoSection(String title, List<MediaStoreData> list) {
            // The first resource is each photo's layout, and the second is the header's.
            super(new SectionParameters.Builder(R.layout.photos_fragment_item)
                    .headerResourceId(R.layout.section_item)
                    .build());

            this.headerTitle = title;
            this.photos = list;
        }

        @Override
        public int getContentItemsTotal() {
            // Counts only the photos; the library adds the header row on top of this.
            return photos.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new PhotoViewHolder(view);
        }



        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PhotoViewHolder itemHolder = (PhotoViewHolder) holder;

            // When no action mode is running, any leftover section selection is dropped on the
            // first redraw, for example after the mode ends.
            clearSelectionIfNotInActionMode();

            // Loads the photo's uri center-cropped, with both memory and disk caching, and shows a
            // plain color until the image arrives.
            GlideHelper
                    .with(PhotoGridFragment.this)
                    .load(photos.get(position).uri)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(new ColorDrawable(getActivity().getResources().getColor(R.color.image_placeholder)))
                    .into(itemHolder.imageView);

            // Check views follow actionModeActive, and visibility is changed only when it differs
            // from the wanted state.
            if (actionModeActive) {

                if (itemHolder.checkView.getVisibility() == View.GONE)

                    itemHolder.checkView.setVisibility(View.VISIBLE);
            } else if (itemHolder.checkView.getVisibility() == View.VISIBLE) {
                itemHolder.checkView.setVisibility(View.GONE);
            }

            // Recycled holders may carry another photo's check state, so every bind resets it from
            // selectedPositions.
            setCheckState(selectedPositions.get(position), itemHolder.checkView);


            // A new listener is set on every bind, capturing this bind's section-relative
            // position.
            itemHolder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(actionMode!=null) {

                        // Adds the section's start position to the photo's index to form the key.
                        // A section starting at 4 with the photo at index 2 gives key 6.
                        int adapterPosition = adapter.getSectionPosition(headerTitle) + position;

                        // Both records are toggled together: the fragment's key drives the title
                        // count and the section's index drives the check mark and share/delete.
                        toggleAndUpdateTitle(adapterPosition);
                        toggleItemSelection(position);
                    }else {
                        // Outside the action mode, a tap opens the full-screen viewer on this
                        // section's photos at the tapped index.
                        FullScreenPhotos.launch(getActivity(), FullScreenPhotos.class,photos,position);
                    }
                }
            });

            itemHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                               @Override
                               public boolean onLongClick(View v) {
                                   // Returning false leaves the long press unconsumed, so on
                                   // release the cell's click listener runs and toggles the photo
                                   // like a tap.
                                   if (actionMode != null) {
                                       return false;
                                   }

                                   // Start the CAB with this fragment as the ActionMode.Callback
                                   actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(PhotoGridFragment.this);
                                   // Set before the toggles below, whose notifyDataSetChanged
                                   // rebinds every cell with its check view showing.
                                   actionModeActive=true;
                                   itemHolder.checkView.setSelected(true);
                                   // Marks the cell at once; the rebind that follows sets the same
                                   // state again from selectedPositions.
                                   itemHolder.checkView.setChecked(true);

                                   toggleAndUpdateTitle(adapter.getSectionPosition(headerTitle) + position);
                                   toggleItemSelection(position);



                                   return true;

                               }
                           });




        }

        /**
         * Flips one index in the section's own selection and then redraws the whole adapter.
         */
        private void toggleItemSelection(int position) {

            // A second toggle on the same index clears it, so selecting and then deselecting
            // leaves the set unchanged.
            if (selectedPositions.get(position, false)) {
                selectedPositions.delete(position);
            } else {
                selectedPositions.put(position, true);
            }

            // A full redraw also rebinds the header, whose checkbox depends on how many photos are
            // selected.
            adapter.notifyDataSetChanged();

        }



        /**
         * Checks actionMode, not actionModeActive, though both are reset together.
         */
        private void clearSelectionIfNotInActionMode() {
            if (actionMode == null ) {
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    selectedPositions.clear();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            // Header rows of this section get a SectionHeaderViewHolder.
            return new SectionHeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;
            this.clearSelectionIfNotInActionMode();
            headerHolder.titleView.setText(headerTitle);

            if (actionModeActive) {

                if (headerHolder.checkView.getVisibility() == View.GONE)

                    headerHolder.checkView.setVisibility(View.VISIBLE);
            } else if (headerHolder.checkView.getVisibility() == View.VISIBLE) {
                headerHolder.checkView.setVisibility(View.GONE);
            }

            // As for the photos, the header's state comes from the section's selections, not from
            // a recycled view: it is selected when every photo of the section is.
            headerHolder.checkView.setSelected(selectedPositions.size() == photos.size());
            setCheckState(headerHolder.checkView.isSelected(), headerHolder.checkView);

            // Tapping the header checkbox selects or clears every photo in the section. This only
            // works in action mode, since the checkbox is hidden otherwise.
            headerHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header checkbox state is read from the view, which each bind sets from
                    // the section's selections.
                    if (headerHolder.checkView.isSelected()) {
                        headerHolder.checkView.setChecked(false);
                        headerHolder.checkView.setSelected(false);

                        for (int i = 0; i < photos.size(); i++) {

                            selectedPositions.delete(i);
                            // deselectItem removes the same adapter key a tap would have toggled,
                            // updates the title and redraws that row.
                            deselectItem(adapter.getSectionPosition(headerTitle) + i);
                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        headerHolder.checkView.setChecked(true);
                        headerHolder.checkView.setSelected(true);

                        for (int i = 0; i < photos.size(); i++) {

                            selectedPositions.put(i, true);
                            // selectItem adds keys starting at the section's start. With 5 photos
                            // at start 10, keys 10 to 14 are added and, if none were selected
                            // before, the title reads "Selected 5".
                            selectItem(adapter.getSectionPosition(headerTitle) + i);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
            });



            // In action mode, tapping the title acts like the header checkbox. Otherwise it opens
            // the full-screen viewer on the section's first photo.
            headerHolder.titleView.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   if (actionMode != null) {

                                       if (headerHolder.checkView.isSelected()) {
                                           headerHolder.checkView.setChecked(false);
                                           headerHolder.checkView.setSelected(false);

                                           for (int i = 0; i < photos.size(); i++) {

                                               selectedPositions.delete(i);
                                               deselectItem(adapter.getSectionPosition(headerTitle) + i);
                                           }

                                           adapter.notifyDataSetChanged();

                                       } else {
                                           headerHolder.checkView.setChecked(true);
                                           headerHolder.checkView.setSelected(true);

                                           for (int i = 0; i < photos.size(); i++) {

                                               selectedPositions.put(i, true);
                                               selectItem(adapter.getSectionPosition(headerTitle) + i);
                                           }

                                           adapter.notifyDataSetChanged();
                                       }


                                   } else {

                                       FullScreenPhotos.launch(getActivity(), FullScreenPhotos.class,photos,0);
                                   }
                               }
                           });


        }

        /**
         * Returns the live list, not a copy; deleteSelected reads row ids from it before replacing
         * it.
         */
        public List<MediaStoreData> getPhotos() {
            return photos;
        }

        /**
         * Replaces the list without remapping selectedPositions, so callers must clear the
         * selection first, as deleteSelected does.
         */
        public void setPhotos(List<MediaStoreData> photos) {
            this.photos = photos;

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
    /**
     * Fills the contextual action bar from the multi-select menu.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.list_multielect_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    /**
     * Returns false for both actions, because each action finishes the mode itself.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_delete) {

            deleteSelected();

        } else if (itemId == R.id.action_share) {

            shareSelected();
        }
        return false;
    }

    /**
     * Collects uris section by section. Within a section, indices come in ascending key order,
     * because SparseBooleanArray keeps its keys sorted.
     */
    private void shareSelected() {

        LinkedHashMap<String, Section> itemsMap = adapter.getSectionsMap();

        ArrayList<String> imagesUri = new ArrayList<String>();

        for (Map.Entry<String, Section> entry : itemsMap.entrySet()) {
            PhotoSection section = (PhotoSection) entry.getValue();

            if (section.selectedPositions != null && section.selectedPositions.size() > 0) {
                for (int i = 0; i < section.selectedPositions.size(); i++) {
                    imagesUri.add(section.getPhotos().get(section.selectedPositions.keyAt(i)).uri);
                }

                // Each section's selection is cleared once its uris have been copied, before the
                // mode is finished.
                section.selectedPositions.clear();

            }
        }

        // Close CAB
        if (actionMode != null) {
            // Finishing the mode calls onDestroyActionMode, which resets the fragment's keys and
            // redraws.
            actionMode.finish();
        }

        // The list is never null, so an empty list is the case that shows the toast.
        if (imagesUri != null && imagesUri.size() > 0) {
            MediaUtils.shareImages(getActivity(), imagesUri);
        }else{
            if(getActivity()!=null) {
                Toast.makeText(getActivity(),"Seems that No item is selected to share",Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Removes selected photos from each section's list, collects their row ids for
     * DeletePhotosTask and then drops sections left empty. The grid changes at once, before the
     * task runs.
     */
    private void deleteSelected() {
        LinkedHashMap<String, Section> itemsMap = adapter.getSectionsMap();

        ArrayList<Long> rowIds=new ArrayList<>();
        for(Map.Entry<String,Section> entry : itemsMap.entrySet()){
            PhotoSection section = (PhotoSection) entry.getValue();


            if(section.selectedPositions!=null&&section.selectedPositions.size()>0){


                List<MediaStoreData> newPhotos=new ArrayList<>();

                // Works on a copy, so the original list keeps its indices while row ids are read
                // from it.
                newPhotos.addAll(section.getPhotos());

                List<Integer> positions=new ArrayList<>();

                for(int i=0;i<section.selectedPositions.size();i++) {
                    positions.add(section.selectedPositions.keyAt(i));
                }

                // Sorted in descending order, so removing by index does not shift the entries
                // still to be removed. For selection {1,3} in [a,b,c,d], removing 3 gives [a,b,c]
                // and removing 1 gives [a,c]; in ascending order, removing 1 first would leave
                // index 3 out of range.
                Collections.sort(positions);
                Collections.reverse(positions);

                for(int i=0;i<positions.size();i++)
                {
                    //delete the object from the list
                    try {
                        // Reads from the unmodified original list, so the index is valid whatever
                        // has already been removed from the copy.
                        rowIds.add(section.getPhotos().get(positions.get(i)).rowId);
                        // The cast makes this call remove(int index) rather than remove(Object).
                        newPhotos.remove((int)positions.get(i));
                    }
                    catch (Exception ex)
                    {
                        // A failure at one index is logged and the loop goes on with the remaining
                        // indices.
                        Log.d("Position Exception",ex.toString());
                    }

                }

                // Cleared before setPhotos, so the old indices never point into the shorter list.
                section.selectedPositions.clear();

                section.setPhotos(newPhotos);
            }
        }

        // The task only starts when rows were collected and the activity is not finishing.
        if(rowIds!=null&&rowIds.size()>0&&getActivity()!=null&&!getActivity().isFinishing()){
            // The fragment is passed as the task's PhotoDeleteListener.
            DeletePhotosTask task = new DeletePhotosTask(getActivity(),this,rowIds);
            task.execute();
        }

        // Close CAB
        if (actionMode != null) {
            actionMode.finish();
        }

        // This runs after the loop over adapter.getSectionsMap() has finished, so sections are not
        // removed while that map is being iterated.
        removeEmptySections();


    }

    /**
     * Removes every section with no photos left, then redraws. Any exception inside is dropped.
     */
    private void removeEmptySections()
    {
        if(adapter!=null){
            try {
                LinkedHashMap<String, Section> itemsMap = adapter.getSectionsMap();

                // Iterates over a copy of the keys, so removing sections does not change the
                // collection being looped over.
                List<String> keys=new ArrayList<>(itemsMap.keySet());
                Collections.reverse(keys);

                for(int i=0;i<keys.size();i++)
                {
                    PhotoSection section=(PhotoSection)itemsMap.get(keys.get(i));
                    if(section.photos!=null&&section.photos.size()<1){
                        // Removal is by headerTitle, which addSections also used as the section's
                        // key.
                        adapter.removeSection(section.headerTitle);
                    }
                }


                adapter.notifyDataSetChanged();
            }
            catch (Exception ex){}
        }
    }


    /**
     * Runs whenever the mode ends, whether from share, delete, onPause or the user closing the
     * bar. Section selections are cleared on their next bind, because actionMode is null by then.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        actionModeActive=false;
        clearSelection();
        adapter.notifyDataSetChanged();
    }
    /**
     * Toggles first and counts afterwards, so the title shows the new state. With two keys set,
     * tapping a third photo gives "Selected 3".
     */
    private void toggleAndUpdateTitle(int position) {
        Log.d("Position ",""+position);
        toggleSelection(position);
        String title = "Selected " + getSelectedCount();
        if (actionMode != null) {
            actionMode.setTitle(title);
        }
    }

    /**
     * Skips keys that are not selected and redraws only the row at this position.
     */
    public void deselectItem(int position) {
        //If its previously selected and user comes to click it again
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        }

        //Update title
        String title = "Selected " + getSelectedCount();
        if (actionMode != null) {
            actionMode.setTitle(title);
        }

        if(adapter!=null){
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Putting a key that is already present does not change the count, so select-all on a partly
     * selected section counts each photo once.
     */
    public void selectItem(int position) {
        // Selected keys are only ever stored as true, so size() in getSelectedCount equals the
        // number selected.
        selectedItems.put(position, true);

        //Update title
        String title = "Selected " + getSelectedCount();
        actionMode.setTitle(title);

        adapter.notifyDataSetChanged();
    }

    /**
     * Flips one adapter-wide key and redraws everything.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        adapter.notifyDataSetChanged();
    }



    /**
     * Null checks cover calls from onPause before the first load has created selectedItems or the
     * adapter.
     */
    public void clearSelection() {
        if(selectedItems!=null) {
            selectedItems.clear();
        }

        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }
    public int getSelectedCount() {


        return selectedItems.size();
    }

    /**
     * Has no methods; onAttach only requires the host to implement it.
     */
    public interface FragmentInteractionListener {
    }


    @Override
    public void onPause() {
        super.onPause();

        // Action mode, its bar and the selection are dropped when the fragment pauses, so a resumed
        // grid always starts outside selection.
        if (actionMode != null) {
            actionMode.finish();
        }
        // finish() already calls onDestroyActionMode; these resets also cover the case where no
        // mode was running.
        actionMode = null;
        actionModeActive=false;
        clearSelection();

        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called back as the listener given to DeletePhotosTask. It marks an album-detail host with
     * photosDeleted and shows a toast if the activity is still alive.
     */
    @Override
    public void onPhotosDeleted() {

        Activity activity = getActivity();

        // Same API split as elsewhere: isDestroyed from API 17, isFinishing before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(activity!=null && !activity.isDestroyed()) {
                if (activity instanceof PhotoAlbumDetailActivity) {
                    ((PhotoAlbumDetailActivity) activity).photosDeleted = true;
                }
                Toast.makeText(activity, "File(s) have been deleted successfully.", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            if(activity!=null && !activity.isFinishing()) {
                if (activity instanceof PhotoAlbumDetailActivity) {
                    ((PhotoAlbumDetailActivity) activity).photosDeleted = true;
                }
                Toast.makeText(activity, "File(s) have been deleted successfully.", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Only copies the flag to the view; visibility is set by the bind methods.
     */
    private void setCheckState(boolean checked, CheckView checkView) {
        if (checked) {
            checkView.setChecked(true);
        } else {
            checkView.setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a successful result for request 2001, shows the dialog again and asks the loader for
        // data.
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {

                if (loadingDialog!=null&&loadingDialog.isShowing()&&getActivity()!=null) {
                    loadingDialog.dismiss();
                }


                if (getActivity()!=null&&!getActivity().isFinishing()) {
                    loadingDialog = new LoadingDialog(getActivity());
                    loadingDialog.show();
                    // initLoader may redeliver the existing loader's last result instead of
                    // loading again, and onMediaLoaded uses that delivery only because of the flag
                    // below.
                    getLoaderManager().initLoader(R.id.loader_id_media_store_data, null, this);
                    rebuildGrid = true;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a short Snackbar on the view with id list inside the given view, using the app's
     * colors. Any exception while building or showing it is ignored.
     */
    private void showLongPressHint(View view) {
        try {
            Snackbar snackbar = Snackbar
                    .make(view.findViewById(R.id.list), "Long press to delete the photo!", Snackbar.LENGTH_SHORT);

            View sbView = snackbar.getView();
            // Looks up the Snackbar's text view through the design library's own id so its color
            // can be changed.
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.textcolormain));
            sbView.setBackgroundColor(getResources().getColor(R.color.snackbar_bg));

            snackbar.setActionTextColor(getResources().getColor(R.color.nit_common_color));
            snackbar.show();
        } catch (Exception ex) {

        }
    }


}
