/*
 * Static helpers that store and read strings in one private SharedPreferences file. Writes use
 * apply, which updates memory at once and saves to disk in the background.
 */
package com.velvodor.fenster.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class CustomPrefrences
{



    public static String lastPlayedVideoKey ="LAST_PLAYED_VIDEO";



    public static void saveString(  Context context,String tagName, String value)
    {
        SharedPreferences sp = context.getSharedPreferences("com.music.rockes",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sp.edit();
        editor.putString(tagName,value);
        editor.apply();
    }


    public static String loadString( Context context,String tagName)
    {
        String value;
        SharedPreferences sp = context.getSharedPreferences("com.music.rockes",Context.MODE_PRIVATE);
        // A missing key returns null rather than an empty default.
        if(sp.contains(tagName))
            value = sp.getString(tagName,"" );
        else
            value=null;
        return value;
    }





}
