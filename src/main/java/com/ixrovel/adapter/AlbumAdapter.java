/*
 * Binds album rows from a media cursor into grid cells. Each bind fills the album and artist
 * names, using localized fallbacks for null or unknown values, loads the art path with Glide, and
 * colors the cell's bottom bar from cached palette colors or a background ColorLoadTask. Column
 * indices are read from the constructor's cursor and again on every swapCursor, and bindView
 * assumes they match the cursor it receives. The static hasAnimated flag, shared by all instances,
 * moves binds from the staggered first-load path to the immediate one. Each cell's popup menu acts
 * on the album's tracks through MusicUtils or other activities, and getSectionName gives the fast
 * scroller the first letter of the album name.
 */
package com.ixrovel.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.music.R;
import com.ixrovel.music.CreatePlaylist;
import com.ixrovel.music.DeleteItems;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.fragments2.AlbumFragment;
import com.ixrovel.utils.AlbumColorCache;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;

public class AlbumAdapter extends CursorRecyclerAdapter implements FastScrollRecyclerView.SectionedAdapter {


    /**
     * Shared by every AlbumAdapter and its ColorLoadTasks. While false, binds may animate in,
     * color tasks sleep before loading, and cached colors are bypassed; maybeAnimate sets it to
     * true.
     */
    public static boolean hasAnimated = false;

    private final StringBuilder stringBuilder = new StringBuilder();
    private final Object[] formatArgs = new Object[1];
    private final String unknownAlbumName;
    private final String unknownArtistName;
    private final String albumSongSeparator;
    /**
     * Built once and reused by every Glide load: a placeholder while loading, RGB_565 decoding at
     * two bytes per pixel, center cropping to the cell, and Glide's automatic disk caching.
     */
    private final RequestOptions imageOptions;

    /**
     * The cursor last passed to bindView. getSectionName reads it, so it stays null until the
     * first bind.
     */
    private Cursor currentCursor;
    private AlbumFragment fragment;

    /**
     * Column positions in the current cursor, refreshed by updateColumnIndices. If one lookup
     * throws, that column and the ones after it keep their earlier values, which start at 0.
     */
    private int artistColumn, albumColumn, albumArtColumn, idColumn;

    /**
     * The entry animation applies only to positions below this bound, which starts at 0.
     */
    private static int maxAnimatedPosition = 0;

    private String lastAlbumKey = null;
    private boolean needsRefresh = false;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        bindView((AlbumViewHolder) viewHolder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    /**
     * Resolves the fallback strings once, so bindView does no resource lookups. The initial cursor
     * may be null; the column indices then stay 0 until swapCursor supplies a cursor.
     */
    public AlbumAdapter(Context context, AlbumFragment fragment, Cursor cursor) {
        super(cursor);
        this.fragment = fragment;
        unknownAlbumName = context.getString(R.string.unknown_album_name);
        unknownArtistName = context.getString(R.string.unknown_artist_name);
        albumSongSeparator = context.getString(R.string.albumsongseparator);
        updateColumnIndices(cursor);


        imageOptions = new RequestOptions();
        imageOptions.placeholder(R.drawable.ic_placeholder_big)
                .format(DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * Looks columns up by name, so a cursor that lacks _ID, ALBUM, ARTIST or ALBUM_ART is reported
     * through the caught exception instead of failing here. A null cursor leaves every index
     * unchanged.
     */
    private void updateColumnIndices(Cursor cursor) {
        if (cursor != null) {
            try {
                idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                albumArtColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }catch(Resources.NotFoundException e){
                Log.e("Excep as",e.toString());
            }
        }
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_item_grid, parent, false);
        return new AlbumViewHolder(itemView);

    }

    /**
     * Called with the cursor already on this holder's row. It records that cursor for
     * getSectionName and rebinds every view, because a recycled holder keeps the previous album's
     * text, image, tag and listeners.
     */
    public void bindView(final AlbumViewHolder holder, final Cursor cursor) {
        currentCursor = cursor;

        String albumTitle = cursor.getString(albumColumn);

        // MediaStore marks a missing tag with UNKNOWN_STRING. Both that value and null show the
        // localized fallback, and an unknown album also skips art and color loading below.
        boolean unknown = albumTitle == null || albumTitle.equals(MediaStore.UNKNOWN_STRING);
        if (unknown) {
            albumTitle = unknownAlbumName;
        }
        holder.albumName.setText(albumTitle);



        String artist = cursor.getString(artistColumn);
        boolean unknown_artist = artist == null || artist.equals(MediaStore.UNKNOWN_STRING);
        if (unknown_artist) {
            artist = unknownArtistName;
        }

        holder.artistName.setText(artist);
        final long currentalbumId = cursor.getLong(0);
        String currentAlbumArt = cursor.getString(albumArtColumn);
        // Tags the holder with the album it now shows. ColorLoadTask compares this against its own
        // id to drop results that arrive after the holder was rebound to another album.
        holder.albumId = currentalbumId;

        // Clearing the Glide target cancels any load still pending for the holder's previous
        // album, so that load cannot later overwrite the placeholder.
        if (unknown || currentAlbumArt == null || currentAlbumArt.length() == 0) {
            Glide.with(fragment).clear(holder.albumArt);
            holder.albumArt.setImageResource(R.drawable.ic_placeholder_big);
        } else {
            // The order matters: Glide starts the image, maybeAnimate may set hasAnimated, and
            // loadAlbumColors then reads that flag to choose between the cache and a new
            // ColorLoadTask.
            Glide.with(fragment).asBitmap().load(currentAlbumArt).apply(imageOptions).into(holder.albumArt);
            maybeAnimate(holder, cursor.getPosition());
            loadAlbumColors(holder, currentAlbumArt, cursor.getPosition(), currentalbumId);
        }

        // The position of this bind is stored in the tag, and the menu listener reads it back when
        // clicked.
        holder.menuButton.setTag(cursor.getPosition());

        // Item clicks are wired only when the fragment implements ArtistClickListener; otherwise
        // the itemView keeps whatever listener it had before.
        if (fragment instanceof ArtistClickListener) {
            holder.setClickListener(cursor.getPosition(), (ArtistClickListener) fragment);
        }
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cursor from bind time; showAlbumMenu moves it to the tagged position
                // before reading from it.
                showAlbumMenu(holder.menuButton, cursor, (int) holder.menuButton.getTag());
            }
        });


    }

    /**
     * A new cursor may order its columns differently, so the indices are recomputed after the
     * superclass swap. The old cursor goes back to the caller and is not closed here.
     */
    @Override
    public Cursor swapCursor(Cursor cursor) {
        Cursor old = super.swapCursor(cursor);
        updateColumnIndices(cursor);
        return old;
    }

    /**
     * Reads the album id and name when the menu opens, so each action works on these captured
     * strings even if the cursor moves later. Each action looks up the album's track ids at click
     * time.
     */
    void showAlbumMenu(View v, Cursor mCursor, final int position) {
        mCursor.moveToPosition(position);
        final String albumId = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        final String albumName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
        PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_play) {
                    long[] mSongList = MusicUtils.getAlbumTrackIds(fragment.getActivity(), Long.parseLong(albumId));
                    MusicUtils.playAll(fragment.getActivity(), mSongList, 0);
                } else if (id == R.id.action_addtoque) {
                    long[] songlist = MusicUtils.getAlbumTrackIds(fragment.getActivity(), Long.parseLong(albumId));
                    MusicUtils.addToQueue(fragment.getActivity(), songlist);
                } else if (id == R.id.action_creatplaylist) {
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), CreatePlaylist.class);
                    fragment.getActivity().startActivityForResult(intent, AlbumFragment.CREATE_PLAYLIST);
                } else if (id == R.id.action_delete) {
                    long[] songlist = MusicUtils.getAlbumTrackIds(fragment.getActivity(), Long.parseLong(albumId));
                    String title = "";
                    // The confirmation text depends on whether primary external storage is
                    // removable. The chosen resource is a format string, and String.format puts
                    // the album name into its placeholder.
                    boolean issdcardRemover = Environment.isExternalStorageRemovable();
                    if (issdcardRemover) {
                        title = fragment.getActivity().getString(R.string.delete_album_desc);
                    } else {
                        title = fragment.getActivity().getString(R.string.delete_album_desc_nosdcard);
                    }

                    String msg = String.format(title, albumName);
                    Bundle b = new Bundle();
                    b.putString("description", msg);
                    b.putLongArray("items", songlist);
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), DeleteItems.class);
                    intent.putExtras(b);
                    // Android returns no result for a negative request code, so the outcome of the
                    // deletion screen does not come back through onActivityResult.
                    fragment.getActivity().startActivityForResult(intent, -1);
                }
                // Every click counts as handled, including ids that match none of the branches.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Animates only while the shared flag is still false and the position is below
     * maxAnimatedPosition. The first bind outside that range sets hasAnimated for every adapter.
     * With the bound at its initial 0, a bind with art at position 0 already takes the else
     * branch.
     */
    private void maybeAnimate(AlbumViewHolder holder, int position) {
        if (!hasAnimated && position < maxAnimatedPosition) {
            animateIn(holder, position);
        } else {
            hasAnimated = true;
        }
    }

    private void loadAlbumColors(final AlbumViewHolder holder, String currentAlbumArt, final int position, final long albumId) {
        // Cached colors are used only after the first-load phase; before that a ColorLoadTask runs
        // even on a cache hit. The array holds the background color, then the album title color,
        // then the artist name color, the same order extractColors uses.
        if (AlbumColorCache.getInstance().getColorMap().get(albumId) != null && hasAnimated) {

            int[] colorsArray = AlbumColorCache.getInstance().getColorMap().get(albumId);
            holder.bottomLayout.setBackgroundColor(colorsArray[0]);
            holder.albumName.setTextColor(colorsArray[1]);
            holder.artistName.setTextColor(colorsArray[2]);
            holder.backgroundColor = colorsArray[0];
        } else {
            // The anonymous override stores each generated array in the shared cache under the
            // album id. Later binds of that album, once hasAnimated is set, can then skip the
            // task.
            ColorLoadTask task = new ColorLoadTask(currentAlbumArt, holder, albumId, position) {
                @Override
                public void onColorsReady(int[] colors, long albumId) {

                    AlbumColorCache.getInstance().getColorMap().put(albumId, colors);
                    holder.backgroundColor = colors[0];
                }
            };
            task.execute();
        }
    }


    /**
     * Starts the cell invisible and 800 pixels lower, then slides it up and fades it in over 500
     * ms. The start delay staggers the cells: for example, position 3 waits 3 * 100 + 10 = 310 ms.
     */
    private void animateIn(AlbumViewHolder viewHolder, int position) {

        viewHolder.rootView.setAlpha(0);
        viewHolder.rootView.setTranslationY(800);
        viewHolder.rootView.animate()
                .setInterpolator(new FastOutSlowInInterpolator())
                .translationY(0)
                .alpha(1)
                .setDuration(500)
                .setStartDelay(position * 100 + 10)
                .start();
    }


    @NonNull
    @Override
    public String getSectionName(int position) {
        // Moving currentCursor here also changes that shared cursor's position, which the next
        // reader must not rely on.
        String sectionName = null;
        if (currentCursor != null) {
            currentCursor.moveToPosition(position);
            sectionName = currentCursor.getString(albumColumn);
            if (sectionName != null && sectionName.length() > 0) {
                // An empty album name is kept as it is, since substring(0, 1) needs at least one
                // character.
                sectionName = sectionName.substring(0, 1);
            }
        }
        return sectionName;
    }


    /**
     * Holds the views looked up once in the constructor. albumId is the album last bound to the
     * holder, which the async work uses to detect recycling.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView albumArt;
        View rootView;
        TextView albumName;
        TextView artistName;
        ImageView menuButton;
        LinearLayout bottomLayout;

        /**
         * The palette background color last recorded for this holder. It is written on a cache hit
         * and by the color task's callback.
         */
        public int backgroundColor;
        long albumId;


        public AlbumViewHolder(final View itemView) {
            super(itemView);
            this.rootView = itemView;
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            menuButton = (ImageView) itemView.findViewById(R.id.menu);
            artistName = (TextView) itemView.findViewById(R.id.album_list_artist);
            albumArt = (ImageView) itemView.findViewById(R.id.albumimageView1);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.album_list_bottom);
        }

        /**
         * Replaces any earlier click listener on the item. The position is fixed when the listener
         * is set, so the holder must be rebound for it to change.
         */
        public void setClickListener(final int position, final ArtistClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }


    /**
     * Loads the album art bitmap in the background and extracts palette colors
     * used to color and animate the item; subclasses receive the colors in onColorsReady.
     */
    class ColorLoadTask extends BackgroundTasks.Task {

        /**
         * Captured when the task is made: the art path to decode, the holder to update, and the
         * album id and position of that bind.
         */
        private String artPath;
        /**
         * Written on the background thread by loadBitmap, then read by the palette listener and by
         * onPostExecute.
         */
        private Bitmap bitmap;
        private AlbumViewHolder holder;
        private long albumId;
        private int position;

        public ColorLoadTask(String artPath, AlbumViewHolder holder, long albumId, int position) {
            this.artPath = artPath;
            this.holder = holder;
            this.albumId = albumId;
            this.position = position;
        }

        @NonNull
        @Override
        public String getTag() {
            return "AlbumListAdapter-TAG";
        }

        @Nullable
        @Override
        protected Object doInBackground() throws InterruptedException {

            // Delay the updates while the entry animation has not run yet
            if (!hasAnimated) {
                // Example: position 2 sleeps 500 + 200 = 700 ms. Its entry animation, delayed 210
                // ms and lasting 500 ms, ends at 710 ms.
                Thread.sleep(500 + (position * 100));
            }

            // Decodes the art file or the placeholder. BitmapFactory returns null when decoding
            // fails, and a null bitmap skips both the palette step and the image swap.
            loadBitmap();

            if (bitmap != null) {
                // Colors are applied in the listener, only while the holder still shows this
                // album; they are cached either way.
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {

                    @Override
                    public void onGenerated(Palette palette) {
                        int[] colorsArray = extractColors(palette);
                        onColorsReady(colorsArray, albumId);
                        if (holder.albumId != albumId) {
                            return;
                        }
                        // The final colors are set at once and then animated from neutral start
                        // values, ending on the same colors.
                        holder.bottomLayout.setBackgroundColor(colorsArray[0]);
                        holder.albumName.setTextColor(colorsArray[1]);
                        holder.artistName.setTextColor(colorsArray[2]);
                        animateColors(colorsArray[0], colorsArray[1], colorsArray[2]);
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(@Nullable Object result) {
            // Runs after the background work. The album id check stops a recycled holder from
            // showing another album's bitmap; when it passes, the full decode or the placeholder
            // replaces the image Glide loaded.
            if (bitmap != null && holder.albumId == albumId) {
                holder.albumArt.setImageBitmap(bitmap);
            }
        }

        /**
         * These fields hold only the animators from the latest animateColors call, and each call
         * replaces them.
         */
        private ValueAnimator backgroundAnimator;
        private ValueAnimator titleAnimator;
        private ValueAnimator artistAnimator;

        /**
         * Starts three separate 800 ms transitions: the bar from a fixed light gray, and both
         * labels from the app text color. An exception is logged, and any animator started before
         * it keeps running.
         */
        private void animateColors(int backgroundColor, int titleColor, int artistColor) {

            try {
                backgroundAnimator = createColorAnimator(0xFFe5e5e5, backgroundColor);
                backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        holder.bottomLayout.setBackgroundColor((int) animator.getAnimatedValue());
                    }
                });
                backgroundAnimator.start();

                titleAnimator = createColorAnimator(ContextCompat.getColor(fragment.getContext(), R.color.textcolor), titleColor);
                titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        holder.albumName.setTextColor((int) animator.getAnimatedValue());
                    }
                });
                titleAnimator.start();

                artistAnimator = createColorAnimator(ContextCompat.getColor(fragment.getContext(), R.color.textcolor), artistColor);
                artistAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        holder.artistName.setTextColor((int) animator.getAnimatedValue());
                    }
                });
                artistAnimator.start();
            }catch(Exception e){
                Log.e("COLOR ANIMATE EXCEPTION",e.toString());
            }
        }

        private ValueAnimator createColorAnimator(int fromColor, int toColor) {
            // ArgbEvaluator blends alpha, red, green and blue separately, so the boxed ints change
            // as colors and not as plain numbers.
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
            animator.setDuration(800);
            return animator;
        }

        /**
         * Uses the first swatch found in the order vibrant, dark vibrant, dark muted. Its RGB
         * becomes the background, its body text color the album name color, and its title text
         * color the artist color. With no swatch, app colors and the light gray animation start
         * color are used.
         */
        private int[] extractColors(Palette palette) {
            int[] colorsArray = new int[3];
            if (palette.getVibrantSwatch() != null) {
                colorsArray[0] = palette.getVibrantSwatch().getRgb();
                colorsArray[1] = palette.getVibrantSwatch().getBodyTextColor();
                colorsArray[2] = palette.getVibrantSwatch().getTitleTextColor();
            } else if (palette.getDarkVibrantSwatch() != null) {
                colorsArray[0] = palette.getDarkVibrantSwatch().getRgb();
                colorsArray[1] = palette.getDarkVibrantSwatch().getBodyTextColor();
                colorsArray[2] = palette.getDarkVibrantSwatch().getTitleTextColor();
            } else if (palette.getDarkMutedSwatch() != null) {
                colorsArray[0] = palette.getDarkMutedSwatch().getRgb();
                colorsArray[1] = palette.getDarkMutedSwatch().getBodyTextColor();
                colorsArray[2] = palette.getDarkMutedSwatch().getTitleTextColor();
            } else {
                colorsArray[0] = ContextCompat.getColor(fragment.getContext(), R.color.pagestrip);
                colorsArray[1] = ContextCompat.getColor(fragment.getContext(), android.R.color.white);
                colorsArray[2] = 0xFFe5e5e5;
            }
            return colorsArray;
        }

        public void loadBitmap() {
            // A null path, or a path with no file behind it, falls back to decoding the
            // placeholder drawable, so the palette colors then come from that image.
            if (artPath != null && fileExists(artPath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                bitmap = BitmapFactory.decodeFile(artPath);
            } else {
                bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_placeholder_big);
            }
        }

        private boolean fileExists(String artPath) {
            File f = new File(artPath);
            return f.exists();
        }

        /**
         * Hook for subclasses, empty by default. It runs in the palette callback for every
         * generated array, before the holder id check.
         */
        public void onColorsReady(int[] colors, long albumId){}
    }

}
