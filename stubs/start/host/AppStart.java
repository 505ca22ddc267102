package host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app on this host (Robolectric stands in for the device): it points external
 * storage at the folder given as -Dmedia, grants storage as a user would, scans that folder into
 * the media store stand-in, starts the activity given as -Dactivity (default: the launcher),
 * starts each activity and runs each service the app starts, as the device's activity manager
 * does, then writes the screen to -Dpng and prints its visible text.
 * It is run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        File media = new File(System.getProperty("media", "media")).getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(media.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        readTags(media);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).scan(media);
        // A service that the app binds is created and bound for real, as on the device.
        System.setProperty("robolectric.bindRealServices", "true");

        String name = System.getProperty("activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        if (!name.isEmpty()) {
            intent.setClassName(application, name);
        }
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            runStartedServices(application);
            intent = shadowOf(application).getNextStartedActivity();
        }
        shadowOf(getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getName() + " written to " + png);
        printText(screen);
    }

    /**
     * The device's decoder: hands the media scan each audio and video file's tags, duration and bit rate,
     * read by ffprobe (Debian's ffmpeg package) when it is installed.
     */
    public static void readTags(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            readTags(child);
        }
        String mime = MediaStoreProvider.mimeType(file.getName());
        if (children != null || mime == null || mime.startsWith("image/")) {
            return;
        }
        String[] keys = {"duration", "bit_rate", "TAG:title", "TAG:artist", "TAG:album", "TAG:genre", "TAG:track", "width", "height"};
        int[] codes = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_BITRATE,
                MediaMetadataRetriever.METADATA_KEY_TITLE,
                MediaMetadataRetriever.METADATA_KEY_ARTIST, MediaMetadataRetriever.METADATA_KEY_ALBUM,
                MediaMetadataRetriever.METADATA_KEY_GENRE, MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT};
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "quiet", "-of", "default=noprint_wrappers=1", "-show_entries",
                    "format=duration,bit_rate:format_tags=title,artist,album,genre,track:stream=width,height", file.getPath()).start();
            BufferedReader lines = new BufferedReader(new InputStreamReader(probe.getInputStream(), "UTF-8"));
            for (String line; (line = lines.readLine()) != null; ) {
                String key = line.substring(0, Math.max(0, line.indexOf('='))), value = line.substring(line.indexOf('=') + 1);
                for (int i = 0; i < keys.length; i++) {
                    if (key.equalsIgnoreCase(keys[i]) && !value.equals("N/A")) {
                        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), codes[i],
                                i == 0 ? String.valueOf(Math.round(Double.parseDouble(value) * 1000)) : value);
                        keys[i] = null;
                    }
                }
            }
        } catch (IOException noFfprobe) {
            // Without ffprobe the scan lists the file with its file facts alone.
        }
    }

    /**
     * Runs each IntentService the app has started and delivers its answers; a bound service was
     * created by its binding.
     */
    private static void runStartedServices(Application application) throws ClassNotFoundException {
        for (Intent service; (service = shadowOf(application).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(service.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create().handleIntent();
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
