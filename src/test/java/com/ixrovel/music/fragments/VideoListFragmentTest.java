package com.ixrovel.music.fragments;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixrovel.music.videoplayer.VideoActivity;
import com.maxx.vdeoplay.R;
import com.velvodor.fenster.model.VideoFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.ixrovel.music.asynctask.TestDevice.runStartedServices;
import static com.ixrovel.music.asynctask.TestDevice.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Movies");
    private VideoActivity activity;
    private VideoListFragment fragment;
    private RecyclerView list;

    private void open() throws Exception {
        Intent intent = new Intent().putExtra("Path", folder.getPath()).putExtra("Title", "Movies");
        activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        runStartedServices();
        fragment = (VideoListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        list = activity.findViewById(R.id.list);
        layout();
    }

    private void layout() {
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
    }

    private String text(int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheFolderNewestFirstAndRescansOnPull() throws Exception {
        video(folder, "old.mp4", 65_000, 1536, 1_500_000_000L);
        video(folder, "new.mkv", 3_725_000, 2048, 1_600_000_000L);
        video(new File(folder, "sub"), "deeper.mp4", 1000, 10, 1_700_000_000L);
        new File(folder, "notes.txt").createNewFile();
        open();

        assertEquals("Movies", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("new.mkv", text(0, R.id.title));
        assertEquals("1:02:05", text(0, R.id.duration));
        assertEquals("old.mp4", text(1, R.id.title));
        assertEquals("01:05", text(1, R.id.duration));
        assertEquals("Size 1.50 Kb", text(1, R.id.byfileSize));
        VideoFileInfo old = new VideoFileInfo();
        old.createdTime = 1_500_000_000L;
        assertEquals("Modified: " + old.getCreatedDateFormat(), text(1, R.id.creationtime));

        video(folder, "newest.mp4", 5_000, 100, 1_700_000_000L);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        fragment.onRefresh();
        runStartedServices();
        layout();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("newest.mp4", text(0, R.id.title));
        assertFalse(swipe.isRefreshing());
    }
}
