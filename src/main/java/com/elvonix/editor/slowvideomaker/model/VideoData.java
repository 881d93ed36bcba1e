/*
 * Holds one video's name, thumbnail URI and file path, plus an optional album name and duration,
 * all as strings read back through getters.
 */
package com.elvonix.editor.slowvideomaker.model;

public class VideoData {

    public String AlbumName;
    public String videoName;
    public String VideoThumbUri;
    public String VideoPath;
    public String albumName;
    public String Duration;

    /**
     * Leaves albumName and Duration null, so getAlbumName and getVideoDuration return null for
     * objects built here.
     */
    public VideoData( String videoName, String videoThumbUri, String videoPath) {

        this.videoName = videoName;
        VideoThumbUri = videoThumbUri;
        VideoPath = videoPath;


    }

    /**
     * The duration is kept as the string given; it is not parsed or checked here.
     */
    public VideoData( String albumName, String videoName, String videoThumbUri, String videoPath, String videoDuration) {

        this.albumName = albumName;
        this.videoName = videoName;
        VideoThumbUri = videoThumbUri;
        VideoPath = videoPath;
        this.Duration = videoDuration;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getvideoPath() {
        return VideoPath;
    }

    public String getVideoThumbUri() {
        return VideoThumbUri;
    }

    public String getVideoDuration() {
        return Duration;
    }

}
