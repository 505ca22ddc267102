package com.velvodor.fenster.helper;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness on a 0 to 255 scale. It is set on the activity's window, which needs no
 * permission to write system settings.
 */
public class BrightnessHelper {

    public static void setScreenBrightness(Context context, int brightness) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.screenBrightness = brightness / 255f;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    /**
     * The window's own brightness, or the system's while the window has none set.
     */
    public static int getScreenBrightness(Context context) {
        if (context instanceof Activity) {
            float brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (brightness >= 0) return Math.round(brightness * 255);
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
