package com.velvodor.fenster.model;

/**
 * A video of the media store: its row id and title.
 */
public class VideoModelSDCard {
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
