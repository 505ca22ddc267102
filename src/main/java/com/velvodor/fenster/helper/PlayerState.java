package com.velvodor.fenster.helper;

/**
 * Whether the video player screen is active.
 */
public class PlayerState {
    public static boolean active = false;
}
