/*
 * Formats millisecond durations as clock strings such as "01:05" or "1:02:05", and shows or hides
 * a view according to a state string.
 */
package com.velvodor.fenster.controller;

import android.view.View;

import java.util.Formatter;
import java.util.Locale;

public class ControllerUtils{
    /**
     * Formats a time in milliseconds as a string
     */
	
    public static String formatTime(int timeMs) {
        // Zero, negative and full-day-or-longer inputs all keep this fallback; the limit
        // 24*60*60*1000 is 86,400,000 ms, which fits in an int.
        String formattedtime = "00:00";
        if (timeMs > 0 && timeMs < 24*60*60*1000) {
            // Worked example: 3,725,000 ms gives 3725 s, then 5 s, 2 min and 1 h, so the result is
            // "1:02:05"; 65,000 ms gives "01:05".
            int totalSeconds = timeMs / 1000;
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            StringBuilder builder = new StringBuilder();
            Formatter formatter = new Formatter(builder, Locale.getDefault());
            // Hours appear only when nonzero and are not zero-padded, while minutes and seconds
            // are always two digits.
            if (hours > 0) {
                formattedtime = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                formattedtime = formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        }
        return formattedtime;
    }
    /**
     * Same rules as the int overload; because of the one-day bound, hours never go past 23.
     */
    public static String formatTime(long timeMs) {
        String formattedtime = "00:00";
        if (timeMs > 0 && timeMs < 24*60*60*1000) {
            long totalSeconds = timeMs / 1000;
            long seconds = totalSeconds % 60;
            long minutes = (totalSeconds / 60) % 60;
            long hours = totalSeconds / 3600;
            StringBuilder builder = new StringBuilder();
            Formatter formatter = new Formatter(builder, Locale.getDefault());
            if (hours > 0) {
                formattedtime = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                formattedtime = formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        }
        return formattedtime;
    }

    public static void setViewVisibility(View view, String state) {
        // Only the exact string "expand" shows the view, and any other value sets it GONE so it
        // takes no layout space; a null state throws NullPointerException.
        if(state.equals("expand")){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
   }

}
