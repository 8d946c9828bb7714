/*
 * Helpers shared by the Robolectric tests. They create empty video files with matching Video
 * objects, append folders to the saved list through FileUtils, build the intent VideoListActivity
 * is opened with, and read text and the VideoView back from views. saveFolder takes its path from
 * the first video's directory, so tests create videos with video before saving them.
 */
package com.lannedex.max;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.lannedex.max.activities.VideoListActivity;
import com.lannedex.max.common.models.Folders;
import com.lannedex.max.common.models.Video;
import com.lannedex.max.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Video files made in the test's storage, and the app's store filled with them.
public class Fixtures {

    public static Video video(String folder, String name, boolean played) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // mkdirs and createNewFile leave an existing directory or file as it is, so calling video
        // twice with the same folder and name reuses the same file.
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        Video video = new Video(file.getPath(), name, dir.getPath());
        // Every fixture gets the same one-minute duration string, whatever duration the
        // media-store row is given later.
        video.setDuration("00:01:00");
        video.setPlayed(played);
        return video;
    }

    // saves one folder holding the videos in Folders.json
    public static void saveFolder(String name, Video... videos) {
        Folders folder = new Folders();
        folder.setName(name);
        // The folder path comes from the first video, so at least one video must be passed. With
        // none, videos[0] throws ArrayIndexOutOfBoundsException.
        folder.setPath(videos[0].getParentPath());
        folder.setVideos(new ArrayList<>(Arrays.asList(videos)));
        // The current saved list is read and appended to, so repeated calls build several folders,
        // even two with the same name.
        List<Folders> folders = FileUtils.getSavedFolders();
        folders.add(folder);
        FileUtils.saveVideosFolder(folders);
    }

    public static Intent listIntent(Context context, boolean favourite, Video... videos) {
        Intent intent = new Intent(context, VideoListActivity.class);
        // These literal keys are the ones MainActivityTest reads back from the intents
        // MainActivity builds with its constants.
        intent.putExtra("FOLDERNAME", "Movies");
        intent.putParcelableArrayListExtra("VIDEOS", new ArrayList<>(Arrays.asList(videos)));
        intent.putExtra("FAVOURITE", favourite);
        return intent;
    }

    public static String text(View card, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    // the player stand-in's video view, found in the activity's content
    public static VideoView videoView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * A depth-first search over the view tree. It returns the first VideoView in child order, or
     * null when the tree holds none.
     */
    private static VideoView find(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
