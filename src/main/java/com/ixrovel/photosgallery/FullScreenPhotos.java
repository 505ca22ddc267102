package com.ixrovel.photosgallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrovel.photosgallery.mediadatastore.MediaStoreData;
import com.ixrovel.photosgallery.model.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen viewer over a list of photos, opened at one of them; a swipe moves to the next or
 * the previous photo.
 */
public class FullScreenPhotos extends AppCompatActivity {

    /**
     * Opens the viewer (this class or a subclass) at the position, for result 2001.
     */
    public static void launch(Activity activity, Class<? extends Activity> viewer, List<MediaStoreData> photos, int position) {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaStoreData photo : photos) {
            paths.add(photo.uri);
        }
        Intent intent = new Intent(activity, viewer);
        intent.putStringArrayListExtra("paths", paths);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 2001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_photos);
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        ViewPager pager = findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView photo = new ImageView(FullScreenPhotos.this);
                GlideHelper.with(FullScreenPhotos.this).load(paths.get(position)).fitCenter().into(photo);
                container.addView(photo);
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        }
    }
}
