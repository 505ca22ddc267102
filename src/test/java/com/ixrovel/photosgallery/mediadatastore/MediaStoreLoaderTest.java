package com.ixrovel.photosgallery.mediadatastore;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /** A PNG file of the given size, last changed daysAgo days ago. */
    public static File image(File dir, String name, int width, long daysAgo) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        file.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
        return file;
    }

    @Test
    public void loadsEveryScannedImageNewestFirstOrTheImagesOfOneFolder() throws Exception {
        File camera = new File(folder.getRoot(), "Camera");
        File old = image(camera, "old.png", 30, 400);
        File recent = image(camera, "recent.png", 30, 0);
        File saved = image(new File(folder.getRoot(), "Saved"), "saved.png", 40, 1);
        image(camera, "notes.txt", 10, 0);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(folder.getRoot());

        List<MediaStoreData> all = new MediaStoreLoader(context, null, false).loadImagesSorted();
        assertEquals(3, all.size());
        assertEquals(recent.getPath(), all.get(0).uri);
        assertEquals("Today ", all.get(0).dateLabel);
        assertEquals(saved.getPath(), all.get(1).uri);
        assertEquals("Yesterday", all.get(1).dateLabel);
        assertEquals(old.getPath(), all.get(2).uri);
        assertEquals("image/png", all.get(2).mimeType);

        Cursor row = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.WIDTH},
                MediaStore.Images.Media.DATA + " = ?", new String[]{saved.getPath()}, null);
        row.moveToFirst();
        assertEquals(40, row.getInt(1));
        List<MediaStoreData> inSaved = new MediaStoreLoader(context, new String[]{row.getString(0)}, false).loadImagesSorted();
        row.close();
        assertEquals(1, inSaved.size());
        assertEquals(saved.getPath(), inSaved.get(0).uri);
    }
}
