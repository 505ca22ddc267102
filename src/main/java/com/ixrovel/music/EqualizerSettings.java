package com.ixrovel.music;

/**
 * The equalizer's band levels as its bars last showed them, each as the bar's offset from the
 * lowest level (0 for none yet), kept in memory for the next time the equalizer opens.
 */
public class EqualizerSettings {
    private static EqualizerSettings instance;

    public int band50Level;
    public int band130Level;
    public int band320Level;
    public int band800Level;
    public int band2kLevel;

    public static synchronized EqualizerSettings getInstance() {
        if (instance == null) {
            instance = new EqualizerSettings();
        }
        return instance;
    }
}
