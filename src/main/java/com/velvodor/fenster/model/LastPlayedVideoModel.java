/*
 * Holds a saved playback queue with a position and a resume duration, and can be stored either
 * through Gson or through Java serialization. The @SerializedName keys fix the JSON names, so the
 * Java fields can be renamed without breaking stored JSON.
 */
package com.velvodor.fenster.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every element of queue_list, so T must itself be Serializable, or
 * writing fails with NotSerializableException.
 */
public class LastPlayedVideoModel<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("queue_list")
    public ArrayList<T> queue_list;
    @SerializedName("resume_duration")
    public long duration;
    @SerializedName("last_position")
    public int position;

    /**
     * The getter and setter use the raw ArrayList type, so callers cast the elements themselves,
     * and no element type is checked on set.
     */
    public ArrayList getQueue_list() {
        return queue_list;
    }

    public long getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public void setQueue_list(ArrayList queue_list) {
        this.queue_list = queue_list;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "LastPlayedVideoModel{" +
                ", queue_list=" + queue_list +
                ", duration=" + duration +
                ", position=" + position +
                '}';
    }
}
