/*
 * Lists artists from a cursor, showing each name, a song count and an image, and gives the
 * fast-scroll bar the first letter of each name as a section label. Each bind records the cursor
 * in boundCursor, which getSectionName later moves, and starts an image load. A cached URL from
 * ArtistImageHelper.Lookup is loaded with Glide at once; otherwise remoteImage is asked, and a URL
 * later delivered through onImage is loaded on the UI thread. Row taps and a per-row popup menu
 * pass the cursor position to the owning ArtistFragment.
 */
package com.ixrovel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.music.R;
import com.ixrovel.music.fragments2.ArtistFragment;
import com.ixrovel.utils.BitmapUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class ArtistAdapter extends CursorRecyclerAdapter<ArtistAdapter.ArtistViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private final Resources resources;
    /**
     * Decoded once from a drawable resource and shared by every row that gets no image URL.
     * Filtering and dithering are turned off for it.
     */
    private final BitmapDrawable placeholder;
    private final String unknownArtistName;
    private ArtistFragment fragment;

    /**
     * Resolved by initColumns. They stay 0 while the adapter holds a null cursor.
     */
    private int idColumn,artistColumn,tracksColumn,albumsColumn;

    @Override
    @NonNull
    public String getSectionName(int position) {
        String name = null;
        // Before any row has been bound there is no cursor to read, so null is returned.
        if(boundCursor!=null) {
            // This moves the shared cursor, but the base adapter moves it to the right row before
            // each bind. For example, "Madonna" gives the section "M".
            boundCursor.moveToPosition(position);

            name =boundCursor.getString(artistColumn);
           if(name!=null&&name.length()>0) {
                // An empty artist name is kept as it is, since substring(0, 1) needs at least one
                // character.
                name = name.substring(0, 1);
           }
        }
        return name;
    }

    public ArtistAdapter(Context context, ArtistFragment fragment, Cursor cursor) {
        super(cursor);
        this.fragment = fragment;
        this.resources = context.getResources();
        // Decoded here in the constructor, once for the whole adapter rather than once per row.
        Bitmap defaultAlbumArt = BitmapFactory.decodeResource(this.resources, R.drawable.ic_ham_avatar);
        this.placeholder = new BitmapDrawable(this.resources, defaultAlbumArt);
        this.placeholder.setFilterBitmap(false);
        this.placeholder.setDither(false);
        initColumns(cursor);
        this.unknownArtistName = context.getString(R.string.unknown_artist_name);
    }

    private void initColumns(Cursor cursor) {
        if (cursor != null) {
            // Each lookup throws if its column is missing, so the cursor must carry _ID, artist,
            // number_of_albums and number_of_tracks.
            idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
            artistColumn = cursor.getColumnIndexOrThrow("artist");
            albumsColumn = cursor.getColumnIndexOrThrow("number_of_albums");
            tracksColumn = cursor.getColumnIndexOrThrow("number_of_tracks");
        }
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_list_item_artist, parent, false);
        return new ArtistViewHolder(v);
    }

    private Cursor boundCursor;

    @Override
    public void bindViewHolder(ArtistViewHolder holder, final Cursor cursor) {

        // Every bind receives the adapter's current cursor, so this field follows cursor swaps for
        // getSectionName.
        boundCursor = cursor;

        String name = cursor.getString(artistColumn);

        String display = name;
        // Only the displayed text is replaced; the raw name is still what the image lookup uses.
        boolean unkown = name == null || name.equals("<unknown>");
        if (unkown) {
            display = unknownArtistName;
        }
        holder.nameView.setText(display);
        int nsongs = cursor.getInt(tracksColumn);

        String songs_albums = null;

        // 12 gives "12 songs", while 1 gives "1 song" and 0 gives "0 song".
        if (nsongs > 1) {
            songs_albums = nsongs+" songs";
        } else {
            songs_albums = nsongs+" song";
        }
        holder.songCountView.setText(songs_albums);
        holder.songCountView.setVisibility(View.VISIBLE);


         if (fragment instanceof ArtistClickListener) {
            holder.setClickListener(cursor.getPosition(), fragment);
        }

        // Captured at bind, so the menu actions act on the row the holder showed at that time.
        final int position = cursor.getPosition();
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(holder.menuButton,position);
            }
        });


        // No image is requested for a null name or a fragment detached from its activity. The
        // image view then keeps whatever it showed before.
        if(name!=null&&cursor!=null&&fragment!=null&&fragment.getActivity()!=null) {
            loadArtistArt(holder,name,cursor.getPosition());
        }

    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // The replaced cursor is returned unclosed, so the base class's changeCursor can close it.
        // Columns are then resolved from the new cursor.
        Cursor old = super.swapCursor(cursor);
        initColumns(cursor);
        return old;
    }

    void showPopupMenu(View view, final int position)
    {
        // The fragment must still be attached, since its activity is the popup's context.
        PopupMenu popup = new PopupMenu(fragment.getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_artist, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id= item.getItemId();

                // Each action passes the bound row position to the fragment. Returning true marks
                // every item as handled, including ones no branch matches.
                if(id==R.id.action_play)
                {
                    fragment.playArtist(position);
                }
                else if(id==R.id.action_addtoque)
                {
                    fragment.addArtistToQueue(position);
                }
                else if(id==R.id.action_view)
                {
                    fragment.openArtistDetails(position);
                }
                return true;
            }
        });

        popup.show();
    }

    static class ArtistViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, songCountView,durationView;
        ImageView artImage,menuButton;
        /**
         * Keeps the last Glide target so that loadArtistArt can clear its request when the holder
         * is bound again.
         */
        SimpleTarget<Bitmap> artTarget;

        public ArtistViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.line1);
            songCountView = (TextView) view.findViewById(R.id.line2);
            durationView = (TextView) view.findViewById(R.id.duration);
            artImage = (ImageView) view.findViewById(R.id.play_indicator);
            menuButton = (ImageView) view.findViewById(R.id.menu);
        }

        public void setClickListener(final int position, final ArtistClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    public void loadArtistImage(final String url, final ArtistViewHolder holder)
    {
        // Nothing loads once the fragment has no activity or that activity is finishing.
        if(fragment!=null&&fragment.getActivity()!=null&&!fragment.getActivity().isFinishing())
        {
            holder.artTarget = Glide.with(fragment.getActivity())
                    .asBitmap().load(url)
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            holder.artImage.setImageBitmap(BitmapUtils.scaleBitmap(resource, 100));
                        }
                    });
        }

    }

    public void loadArtistArt(final ArtistViewHolder holder,final String artistName, final int position)
    {
        // A request still running for the artist this holder showed before is dropped.
        Glide.with(fragment.getActivity()).clear(holder.artTarget);
        // The activity is captured now, so the callback posts to the activity that made the
        // request.
        final Activity activity = fragment.getActivity();
        ArtistImageHelper.Lookup lookup = new ArtistImageHelper.Lookup(activity) {
            @Override
            public void onImage(String url) {

                if (url != null) {

                    // The lookup callback may arrive off the main thread, so view work is posted
                    // to the UI thread of the activity that asked; loadArtistImage skips a
                    // detached fragment.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadArtistImage(url,holder);
                        }
                    });

                }
            }
        };
        // A cached URL that is neither null nor empty is loaded at once; matches("") is true only
        // for the empty string.
        String url = lookup.cachedImage(artistName);
        if(url!=null&&!url.matches(""))
        {
            loadArtistImage(url,holder);
        }
        else {
            // A URL returned here is loaded directly. When null is returned, the placeholder is
            // shown, and a URL the lookup later passes to onImage replaces it.
            String remoteUrl = lookup.remoteImage(artistName, position);
            if (remoteUrl != null) {
                loadArtistImage(remoteUrl,holder);
            } else {
                holder.artImage.setImageDrawable(placeholder);
            }

        }
    }

}
