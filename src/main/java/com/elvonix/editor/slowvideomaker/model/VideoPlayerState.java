/*
 * Holds the selected part's bounds without any checks. getDuration derives the length, so start
 * 1000 and stop 4000 give 3000, and a stop below the start gives a negative length.
 */
package com.elvonix.editor.slowvideomaker.model;

/**
 * The selected part of the video, its start and stop in milliseconds.
 */
public class VideoPlayerState {

    private int start;
    private int stop;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    /**
     * The length of the selection: stop less start.
     */
    public int getDuration() {
        return stop - start;
    }
}
