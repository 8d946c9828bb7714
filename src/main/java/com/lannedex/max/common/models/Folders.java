/*
 * A mutable holder of a folder's name, directory path and videos. The empty constructor and the
 * setter pairs let it be built one property at a time, as Fixtures.saveFolder does.
 */
package com.lannedex.max.common.models;

import java.util.List;

/**
 * A folder of videos, kept in Folders.json as bean properties.
 */
public class Folders {

    private String name;
    private String path;
    private List<Video> videos;

    public Folders() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
