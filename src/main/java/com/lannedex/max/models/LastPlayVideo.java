/*
 * Plain fields with a getter and setter each, holding the last played video's path, parent folder,
 * name, favourite flag and playback position. The player stores and reads this as a single value
 * under LAST_VIDEO.
 */
package com.lannedex.max.models;

/**
 * The video last played from the app's own list, stored through Gson.
 */
public class LastPlayVideo {

    private String path;
    private String parentPath;
    private boolean favorite;
    private String videoName;
    /**
     * The playback position in milliseconds. The player test seeks to 3000 and reads 3000 back
     * here.
     */
    private int position;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
