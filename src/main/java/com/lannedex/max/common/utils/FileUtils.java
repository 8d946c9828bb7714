/*
 * Builds a list of video folders from the MediaStore and keeps it in JSON files in a
 * ".trax_player" directory on the path from ExternalStorage.getSdCardPath(): Folders.json holds
 * the folders and their videos, favorite_videos.json holds the favourites, and videoSeek.json
 * holds resume positions. getVideosListFolders scans the MediaStore, and saveVideosFolder writes
 * the result to Folders.json. Each later operation reads a whole file, changes it in memory and
 * writes it all back with a Jackson ObjectMapper. There is no locking between these read-write
 * cycles, and markVideoPlayed runs its own on a new thread. Read failures are printed and give an
 * empty list, 0 or false instead of an exception.
 */
package com.lannedex.max.common.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.lannedex.max.common.models.ExternalStorage;
import com.lannedex.max.common.models.Folders;
import com.lannedex.max.common.models.Video;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;

public class FileUtils {
    /**
     * Returns one Folders entry per MediaStore bucket that has a non-empty display name and at
     * least one video file still on disk. Each entry's path is the parent directory of the row's
     * DATA path. Nothing is written to disk here.
     */
    public static List<Folders> getVideosListFolders(Context context) {
        List<Folders> folders = new ArrayList<Folders>();
        String[] projection = {
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA
        };

        // content:// style videoQueryUri definition
        Uri videosQueryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Selection trick that turns the query into a GROUP BY over the folder columns
        String videoSelectionClause = "1" + ") GROUP BY 1,(2";
        // Sorts the grouped rows so that the folder with the newest DATE_TAKEN of any of its
        // videos comes first.
        String videosSortOrder = "MAX(" + MediaStore.Video.VideoColumns.DATE_TAKEN + ") DESC";

// Get a Cursor containing all data matching the selection


        Cursor videos = context.getContentResolver().query(
                videosQueryUri,
                projection,
                videoSelectionClause,
                null,
                videosSortOrder

        );

        // A null cursor or one with no rows leaves the list empty, so the method returns an empty
        // list.
        if (videos != null && videos.moveToFirst()) {
            String folderName;
            String videoPath;
            // The folder name column index
            int folderColumn = videos.getColumnIndex(
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            // The file path column index
            int pathColumn = videos.getColumnIndex(
                    MediaStore.Video.Media.DATA);
            do {
                folderName = videos.getString(folderColumn);
                videoPath = videos.getString(pathColumn);

                // Buckets with a null or empty display name are skipped and never become folders.
                if (folderName != null && folderName.length() > 0) {
                    Folders folder = new Folders();
                    // The DATA column of the grouped row gives one video's full path, and its
                    // parent directory is taken as the folder path.
                    File p = new File(videoPath);
                    folder.setPath(p.getParent());
                    folder.setName(folderName);
                    // Starts with an empty list so that a folder whose query finds no videos is
                    // removed by deleteEmptyFolder.
                    folder.setVideos(new ArrayList<Video>());
                    folders.add(folder);


                }
            } while (videos.moveToNext());

        }
        // closed also when it holds no rows
        if (videos != null) {
            videos.close();
        }

        for (Folders folder : folders) {
            // Runs a second MediaStore query for each folder, matching on display name only, so
            // the filter below must narrow the results by directory.
            List<Video> videoList = getVideos(folder.getName(), context);
            // another directory may share this folder's name: only this one's videos stay
            for (Iterator<Video> it = videoList.iterator(); it.hasNext(); ) {
                if (!folder.getPath().equals(it.next().getParentPath())) {
                    it.remove();
                }
            }
            // Only a non-empty list replaces the placeholder, so the folder keeps its empty list
            // otherwise.
            if (videoList.size() > 0) {
                folder.setVideos(videoList);
            }

        }

        // every folder left with no videos goes
        return deleteEmptyFolder(folders);
    }

    /**
     * Returns the existing video files of every bucket whose display name equals folderName,
     * newest DATE_TAKEN first. Any exception, including one from the query, is printed and gives
     * the list built so far, which is usually empty.
     */
    private static List<Video> getVideos(String folderName, Context context) {
        List<Video> videos = new ArrayList<Video>();
        try {
            String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            Cursor innerQuery = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, selection, new String[]{folderName},
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if (innerQuery != null && innerQuery.getCount() > 0) {
                // extractVideoList closes this cursor once it has walked the rows.
                videos.addAll(extractVideoList(innerQuery));
            } else if (innerQuery != null) {
                // an empty cursor is closed here; extractVideoList closes the others
                innerQuery.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return videos;
    }

    // Method for extracting video info from videoscursor
    private static List<Video> extractVideoList(Cursor cursor) {
        List<Video> videos = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            String duration = "";
            long time = 0L;

            // getting Index of the video duration
            int durationColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);

            do {

                //getting video duration
                time = cursor.getLong(durationColumn);

                // Reads the path from column index 1 of the full, unprojected column set instead
                // of looking the column up by name.
                String path = cursor.getString(1);
                File p = new File(path);
                Video video = new Video();
                video.setParentPath(p.getParent());
                video.setPath(path);
                video.setVideoName(p.getName());

                duration = getFormatedDuration(time);

                video.setDuration(duration);

                // Adding videoinfo into list of videos
                if (new File(video.getPath()).exists()) {
                    videos.add(video);
                }


            } while (cursor.moveToNext());

            cursor.close();
        }

        return videos;
    }

    /**
     * Formats milliseconds as hours, minutes and seconds by subtracting the whole units already
     * counted. For 3,725,000 ms: hours = 1, minutes = 62 - 60 = 2, seconds = 3725 - 3720 = 5,
     * giving "01:02:05". Hours are not wrapped, so 100 hours gives "100:00:00".
     */
    private static String getFormatedDuration(long duration) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Writes the whole list to Folders.json as indented JSON and returns the same list. A write
     * failure is only printed, so the caller gets the list back either way.
     */
    public static List<Folders> saveVideosFolder(List<Folders> videos) {
        File rootPath = new File(ExternalStorage.getSdCardPath() + "/.trax_player");
        Log.i("EXTERNAL", rootPath + "");
        // The directory is created before the first write, because writeValue does not create
        // missing parent directories.
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
        File json = new File(rootPath + "/Folders.json");
        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
        try {
            mapper.writeValue(json, videos);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return videos;
    }

    /**
     * Reads Folders.json into a list. If the file is missing or cannot be parsed, an empty list is
     * returned, so callers can iterate without null checks.
     */
    public static List<Folders> getSavedFolders() {
        List<Folders> folders = new ArrayList<>();
        File json = new File(ExternalStorage.getSdCardPath() + "/.trax_player/Folders.json");
        if (json.exists()) {
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
            try {
                // The file is parsed into a tree first and then bound to List<Folders> through a
                // TypeReference, because the element type is not kept at runtime.
                JsonNode rootNode = mapper.readTree(json);

                TypeReference<List<Folders>> typeReference = new TypeReference<List<Folders>>() {
                };
                folders = mapper.readValue(rootNode.traverse(), typeReference);

                return folders;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return folders;
    }

    /**
     * Lists the paths of saved videos that are marked played and still exist on disk, in the order
     * of Folders.json.
     */
    public static List<String> getVideoPaths() {
        List<String> videoPaths = new ArrayList<>();

        for (Folders folder : getSavedFolders()) {
            for (Video video : folder.getVideos()) {
                if (new File(video.getPath()).exists() && video.isPlayed()) {
                    videoPaths.add(video.getPath());
                }
            }
        }

        return videoPaths;
    }

    /**
     * Same filter as getVideoPaths, applied to favorite_videos.json. A favourite entry's played
     * flag is the one copied when it was added, so later changes made by markVideoPlayed do not
     * show here.
     */
    public static List<String> getFavVideoPaths() {
        List<String> videoPaths = new ArrayList<>();

        for (Video video : getFavoriteVideos()) {
            if (new File(video.getPath()).exists() && video.isPlayed()) {
                videoPaths.add(video.getPath());
            }
        }

        return videoPaths;
    }

    /**
     * Lists every saved video whose file still exists, whether played or not.
     */
    public static List<Video> getAllVideos() {
        List<Video> videos = new ArrayList<>();

        for (Folders folder : getSavedFolders()) {
            for (Video video : folder.getVideos()) {
                if (new File(video.getPath()).exists()) {
                    videos.add(video);
                }
            }
        }

        return videos;
    }

    /**
     * Sets the played flag on the saved entry whose folder path equals the video's parent path and
     * whose path equals the video's path. It then rewrites Folders.json and broadcasts
     * VIDEO_MARKED. All of this runs on a new background thread, so the caller returns before the
     * file changes. A null video does nothing.
     */
    public static void markVideoPlayed(final Context context, final Video video) {
        if (video != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Folders> videos = getSavedFolders();
                    for (Folders folder : videos) {
                        if (folder.getPath().equals(video.getParentPath())) {
                            for (Video savedVideo : folder.getVideos()) {
                                if (video.getPath().equals(savedVideo.getPath())) {
                                    savedVideo.setPlayed(true);
                                    // Stops at the first matching path inside a folder. Other
                                    // folders are still checked, because the outer loop has no
                                    // break.
                                    break;
                                }
                            }
                        }

                    }

                    //saving new folders list with played videos
                    saveVideosFolder(videos);

                    // The broadcast comes after the save, so receivers that reload Folders.json
                    // see the new flag. It is sent even when nothing matched.
                    Intent intent = new Intent();
                    intent.setAction(Constants.VIDEO_MARKED);
                    context.sendBroadcast(intent);
                }
            }).start();
        }

    }


    /**
     * Stores a resume position in videoSeek.json. An entry is matched when its parent path, path
     * and video name are all equal. A matching entry is updated in place, and otherwise the given
     * video is added with the position set on it, which changes the caller's object. Returns true
     * after a write, and false for a null video or an I/O failure.
     */
    public static boolean saveVideosSeekPosition(Video video, int seekPosition) {
        if (video != null) {

            try {
                File json = new File(ExternalStorage.getSdCardPath() + "/.trax_player/videoSeek.json");
                List<Video> videos = new ArrayList<>();
                ObjectMapper mapper = new ObjectMapper();
                mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
                TypeReference<List<Video>> typeReference = new TypeReference<List<Video>>() {
                };
                if (json.exists()) {

                    videos = mapper.readValue(json, typeReference);


                    for (Video vid : videos) {
                        // Entries are compared field by field with equals, so a null field in a
                        // stored entry makes this check throw a NullPointerException rather than
                        // an IOException.
                        if (vid.getParentPath().equals(video.getParentPath()) &&
                                vid.getPath().equals(video.getPath()) &&
                                vid.getVideoName().equals(video.getVideoName())) {
                            vid.setSeekPosition(seekPosition);
                            mapper.writeValue(json, videos);
                            // Returns at the first match, so only one entry is updated.
                            return true;
                        }
                    }


                    video.setSeekPosition(seekPosition);
                    videos.add(video);

                    mapper.writeValue(json, videos);

                    return true;
                } else {
                    // With no file yet, the new file holds just this one video.
                    video.setSeekPosition(seekPosition);
                    videos.add(video);

                    mapper.writeValue(json, videos);

                    return true;
                }


            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * Returns the stored position of the entry whose parent path, path and name all match. It
     * returns 0 for a null video, a missing file, no match or a read failure, so 0 also means
     * "start from the beginning".
     */
    public static int getVideoSeekPosition(Video video) {
        if (video != null) {

            try {

                File json = new File(ExternalStorage.getSdCardPath() + "/.trax_player/videoSeek.json");
                List<Video> videos = new ArrayList<>();
                ObjectMapper mapper = new ObjectMapper();
                mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
                TypeReference<List<Video>> typeReference = new TypeReference<List<Video>>() {
                }; 
                if (json.exists()) {

                    videos = mapper.readValue(json, typeReference);


                    for (Video vid : videos) {
                        if (vid.getParentPath().equals(video.getParentPath()) &&
                                vid.getPath().equals(video.getPath())&&
                                vid.getVideoName().equals(video.getVideoName())) {
                            return  vid.getSeekPosition();
                        }
                    }

                }


            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        return 0;
    }

    /**
     * Order matters. The video file is deleted first, then both JSON files are read, then
     * Folders.json is deleted before being rewritten. Returns true and broadcasts DELETE_UPDATED
     * only when an entry with the same name is found in the folder whose path equals the video's
     * parent path. When none is found, the unchanged list is written back.
     */
    public static boolean deleteFile(Video deletedVideo, Context context) {

        // Both JSON paths must match the ones used by saveVideosFolder and addToFavorite.
        File folderJson = new File(ExternalStorage.getSdCardPath() + "/.trax_player/Folders.json");
        File favoriteJson = new File(ExternalStorage.getSdCardPath() + "/.trax_player/favorite_videos.json");

        File videoFile = new File(deletedVideo.getPath());
        if (videoFile.exists()) {
            // The JSON files are changed only if the video file was deleted. If it is missing or
            // cannot be deleted, the method returns false and the lists are left as they are.
            if (videoFile.delete()) {


                // Stays empty when there is no favourites file. In that case an empty list is
                // written to favorite_videos.json on a match.
                List<Video> videos = new ArrayList<>();

                if (folderJson.exists()) {
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
                    try {
                        JsonNode rootNode = mapper.readTree(folderJson);
                        JsonNode favoriteNode = null;
                        if (favoriteJson.exists()) {
                           favoriteNode = mapper.readTree(favoriteJson);
                        }

                        TypeReference<List<Folders>> typeReference = new TypeReference<List<Folders>>() {
                        };
                        TypeReference<List<Video>> videoTypeReference = new TypeReference<List<Video>>() {
                        };
                        List<Folders> folders = mapper.readValue(rootNode.traverse(), typeReference);

                        if (favoriteJson.exists() && favoriteNode != null) {
                            videos =  mapper.readValue(favoriteNode.traverse(), videoTypeReference);
                        }

                        // If Folders.json cannot be deleted, the method returns false even though
                        // the video file is already gone.
                        if (folderJson.delete()) {

                            for (Folders folder : folders) {
                                if (folder.getPath().equals(deletedVideo.getParentPath())) {
                                    for (Video video : folder.getVideos()) {
                                        // Matching inside the folder is by file name only, because
                                        // the folder path was already compared with the video's
                                        // parent path.
                                        if (video.getVideoName().equals(deletedVideo.getVideoName())) {

                                                // Removing while iterating is followed by a return
                                                // on every path, so the loop never moves on to the
                                                // next element of the changed list.
                                                folder.getVideos().remove(folder.getVideos().indexOf(video));

                                                if (videos.size() > 0) {
                                                    for (Video favoriteVideo : videos) {
                                                        // Favourites are matched by file name alone, so the
                                                        // first favourite with that name is removed even if
                                                        // it lives in another folder.
                                                        if (favoriteVideo.getVideoName().equals(deletedVideo.getVideoName())) {
                                                            videos.remove(videos.indexOf(favoriteVideo));
                                                            break;
                                                        }
                                                    }
                                                }

                                            // Folders left with no videos are pruned before the
                                            // write, so a folder disappears together with its last
                                            // video.
                                            mapper.writeValue(folderJson, deleteEmptyFolder(folders));
                                            mapper.writeValue(favoriteJson, videos);

                                            Intent intent = new Intent();
                                            intent.setAction(Constants.DELETE_UPDATED);
                                            context.sendBroadcast(intent);
                                            return true;
                                        }


                                    }
                                }

                            }
                            // nothing matched: Folders.json must not stay deleted
                            mapper.writeValue(folderJson, folders);

                        } else {
                            return false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes, in place, every folder whose video list is empty, and returns the same list object.
     * Null or empty input is returned unchanged.
     */
    private static List<Folders> deleteEmptyFolder(List<Folders> folders) {
        if (folders != null && folders.size() > 0) {
            // Example: for five folders where those at index 1 and 3 are empty, indexes becomes
            // [1, 3]. The loop below removes 3 and then 1, so the remaining three keep their
            // order.
            List<Integer> indexes = new ArrayList<>();
            for (Folders folder : folders) {
                if (folder.getVideos().size() <= 0) {
                    // indexOf returns the first element equal to this folder.
                    indexes.add(folders.indexOf(folder));
                }
            }

            // Remove from the highest index down so earlier removals don't shift later ones
            for (int i = indexes.size() - 1; i >= 0; i--) {
                // intValue makes this call remove(int index) rather than remove(Object), which
                // would search for an Integer element.
                folders.remove(indexes.get(i).intValue());
            }
        }


        return folders;
    }

    /**
     * Sets or clears the favourite flag on the saved video with the same parent path and path,
     * adds or removes its entry in favorite_videos.json, and rewrites both files. Returns the
     * requested flag after a successful write. It returns false when removing, when Folders.json
     * is missing, or after an I/O failure.
     */
    public static boolean addToFavorite(Video video, boolean addToFavorite) {
        File folderJson = new File(ExternalStorage.getSdCardPath() + "/.trax_player/Folders.json");
        File favoriteJson = new File(ExternalStorage.getSdCardPath() + "/.trax_player/favorite_videos.json");


        if (folderJson.exists()) {
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
            try {
                JsonNode rootNode = mapper.readTree(folderJson);
                TypeReference<List<Folders>> typeReference = new TypeReference<List<Folders>>() {
                };
                List<Video> videos = new ArrayList<>();
                if (favoriteJson.exists()) {
                    JsonNode favoriteNode = mapper.readTree(favoriteJson);
                    TypeReference<List<Video>> videoTypeReference = new TypeReference<List<Video>>() {
                    };
                    videos = mapper.readValue(favoriteNode.traverse(), videoTypeReference);
                }

                List<Folders> folders = mapper.readValue(rootNode.traverse(), typeReference);
                // The label lets the break below leave both loops once the first matching video
                // has been handled.
                FOLDER:
                for (Folders folder : folders) {
                    if (folder.getPath().equals(video.getParentPath())) {
                        for (Video vid : folder.getVideos()) {
                            if (vid.getPath().equals(video.getPath())) {
                                if (!addToFavorite) {
                                    for (Video favoriteVideo : videos) {
                                        if (favoriteVideo.getVideoName().equals(vid.getVideoName())) {
                                            // The favourite is found by name and removed, then the
                                            // loop breaks at once so iteration does not continue
                                            // over the changed list.
                                            videos.remove(videos.indexOf(favoriteVideo));
                                            break;
                                        }
                                    }

                                }else {
                                // The stored Folders entry is added, not the argument, so the
                                // favourite has the saved fields. Adding an entry that is already
                                // a favourite adds a second copy.
                                videos.add(vid);
                                }
                                vid.setFavorite(addToFavorite);
                                break FOLDER;


                            }
                        }

                    }

                }


                // Both files are rewritten even when no video matched, which makes
                // favorite_videos.json exist with the current list.
                mapper.writeValue(folderJson, folders);
                mapper.writeValue(favoriteJson, videos);
                return addToFavorite;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Deletes favorite_videos.json, and videoSeek.json only if the first file was missing or could
     * not be deleted. So a call that removes the favourites leaves the seek file for a later call.
     * Returns true once one file is deleted, and false if neither was.
     */
    public static boolean cleanUp(){
        File favJson = new File(ExternalStorage.getSdCardPath() + "/.trax_player/favorite_videos.json");
        File seekJson = new File(ExternalStorage.getSdCardPath() + "/.trax_player/videoSeek.json");

        if (favJson.exists()){
            if (favJson.delete()){
                return true;
            }
        }

        if (seekJson.exists()){
            if (seekJson.delete()){
                return true;
            }
        }


        return false;
    }

    /**
     * Reads favorite_videos.json into a list, giving an empty list when the file is missing or
     * cannot be parsed.
     */
    public static List<Video> getFavoriteVideos(){
        List<Video> videos = new ArrayList<>();
        File favoriteJson = new File(ExternalStorage.getSdCardPath() + "/.trax_player/favorite_videos.json");

        if(favoriteJson.exists()){
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
            try {
                JsonNode rootNode = mapper.readTree(favoriteJson);
                TypeReference<List<Video>> videoTypeReference = new TypeReference<List<Video>>() {
                };
                videos = mapper.readValue(rootNode.traverse(), videoTypeReference);

                return videos;
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return videos;
    }


}
