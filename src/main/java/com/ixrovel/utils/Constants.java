package com.ixrovel.utils;

public class Constants {
    // Intent extras of the artist screen.
    public static final String ARTIST_ID = "ARTIST_ID";
    public static final String ARTIST_NAME = "ARTIST_NAME";
    // Preference keys of the sound effects.
    public static final String VIRTUALIZER_LEVEL = "VIRTUALIZER_LEVEL";
    public static final String BASS_BOOST_LEVEL = "BASS_BOOST_LEVEL";
}
