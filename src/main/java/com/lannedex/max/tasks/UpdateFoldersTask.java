package com.lannedex.max.tasks;

import android.content.Context;
import android.content.Intent;

import com.lannedex.max.common.models.Folders;
import com.lannedex.max.common.models.Video;
import com.lannedex.max.common.utils.FileUtils;

import java.util.List;

public class UpdateFoldersTask implements Runnable {

    private Context context;

    public UpdateFoldersTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        List<Folders> folders = FileUtils.getVideosListFolders(context);
        List<String> playedVideos = FileUtils.getVideoPaths();
        List<String> favouriteVideos = FileUtils.getFavVideoPaths();

        // With no play history, flags are left untouched, but folders are still saved and the
        // broadcast still goes out.
        if(playedVideos != null && playedVideos.size() > 0){
            // Updating the history video and the favourite
            for(Folders folder: folders){
                for(Video video: folder.getVideos()){
                    // Only clears the played flag and only sets favourites; neither is reversed
                    // here.
                    if(!playedVideos.contains(video.getPath())){
                        // Sets the videos as unplayed
                        video.setPlayed(false);
                    }
                    if(favouriteVideos.contains(video.getPath())){
                        video.setFavorite(true);
                    }
                }
            }
        }

        // Saved before broadcasting so listeners reload the updated folders.
        FileUtils.saveVideosFolder(folders);

        // Now, folders are updated and we send a broadcast message to inform that folders list has been updated
        Intent intent = new Intent();
        // Receivers must register for this exact action string.
        intent.setAction("FOLDERS_UPDATED");
        context.sendBroadcast(intent);
    }
}
