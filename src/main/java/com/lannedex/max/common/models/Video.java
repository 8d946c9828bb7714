/*
 * Holds one video's path, name, parent folder path, duration and playback flags. It travels
 * between Android components as a Parcel and is read from JSON by Jackson, whose annotation is on
 * the class. The Parcel constructor has to read fields in the same order writeToParcel writes
 * them. equals and hashCode use only path, name, parent path and duration, so two copies that
 * differ only in favorite, played, hidden or seek state are equal.
 */
package com.lannedex.max.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Parcelable model of one video file. A new instance starts as played, not favorite, not hidden,
 * at seek position 0.
 */
// Newer platforms give Parcelable a getStability() that is no property of a video's JSON.
@JsonIgnoreProperties({"stability"})
public class Video implements Parcelable {

    private String path;

    private String videoName;

    private boolean isFavorite = false;

    private String parentPath;

    private int seekPosition = 0;

    // The list adapters show a "New" tag only while this is false, so a new video shows no tag
    // until setPlayed(false) is called.
    private boolean isPlayed = true;

    private boolean isHidden = false;

    // Kept as ready-to-show text; the adapter puts it into the row unchanged.
    private String duration;


    public Video(String path, String videoName, String parentPath) {
        this.path = path;
        this.videoName = videoName;
        this.parentPath = parentPath;
    }

    // Leaves every string null so the setters, for example Jackson's, can fill the fields
    // afterwards.
    public Video(){}

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setPlayed(boolean played) {
        isPlayed = played;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    // Reads fields in exactly the order writeToParcel writes them; a byte other than 0 reads as
    // true.
    protected Video(Parcel in) {
        path = in.readString();
        videoName = in.readString();
        isFavorite = in.readByte() != 0;
        parentPath = in.readString();
        seekPosition = in.readInt();
        isPlayed = in.readByte() != 0;
        isHidden = in.readByte() != 0;
        duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(videoName);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(parentPath);
        // seekPosition goes between the strings and flags as a plain int, matching the read in the
        // Parcel constructor.
        dest.writeInt(seekPosition);
        dest.writeByte((byte) (isPlayed ? 1 : 0));
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Android uses this field to rebuild Video objects, and arrays of them, from a Parcel.
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    // Each field compare is null-safe: two nulls match, and a null against a value does not. For
    // example, favorite and non-favorite copies with the same four fields are equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses of Video.
        if (!(o instanceof Video)) return false;

        Video video = (Video) o;

        if (getPath() != null ? !getPath().equals(video.getPath()) : video.getPath() != null)
            return false;
        if (getVideoName() != null ? !getVideoName().equals(video.getVideoName()) : video.getVideoName() != null)
            return false;
        if (getParentPath() != null ? !getParentPath().equals(video.getParentPath()) : video.getParentPath() != null)
            return false;
        return getDuration() != null ? getDuration().equals(video.getDuration()) : video.getDuration() == null;

    }

    // Uses the same four fields as equals, so equal videos always produce the same hash, which
    // hash-based collections rely on.
    @Override
    public int hashCode() {
        // Combines the fields that equals compares with the usual multiply-by-31 scheme; a null
        // string adds 0.
        int result = getPath() != null ? getPath().hashCode() : 0;
        result = 31 * result + (getVideoName() != null ? getVideoName().hashCode() : 0);
        result = 31 * result + (getParentPath() != null ? getParentPath().hashCode() : 0);
        result = 31 * result + (getDuration() != null ? getDuration().hashCode() : 0);
        return result;
    }
}
