/*
 * Robolectric tests of FileUtils' saved folder list and of the media scan. They cover favourites,
 * deletes, seek positions, how the scan groups folders and keeps played and favourite flags, and
 * Video's parcel round trip. Fixtures creates real empty files under the emulated external storage
 * and saves folders through FileUtils. MediaStoreProvider answers the scan's media-store queries
 * from rows each test adds.
 */
package com.lannedex.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;

import com.lannedex.max.common.models.Folders;
import com.lannedex.max.common.models.Video;
import com.lannedex.max.common.utils.FileUtils;
import com.lannedex.max.tasks.UpdateFoldersTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void favouritesAddAndRemove() throws Exception {
        Video video = Fixtures.video("Movies", "a.mp4", true);
        // nothing saved yet
        assertFalse(FileUtils.addToFavorite(video, true));
        Fixtures.saveFolder("Movies", video);
        // Once the folder is saved, the same video can be found and marked, and addToFavorite
        // answers true.
        assertTrue(FileUtils.addToFavorite(video, true));
        assertTrue(FileUtils.getSavedFolders().get(0).getVideos().get(0).isFavorite());
        // The favourites list is compared by path, because the returned Video is read back from
        // storage and is not the fixture object.
        assertEquals(video.getPath(), FileUtils.getFavoriteVideos().get(0).getPath());
        // a removal done also answers false
        assertFalse(FileUtils.addToFavorite(video, false));
        // Unmarking clears both the flag on the saved folder's video and the video's entry in the
        // favourites list.
        assertFalse(FileUtils.getSavedFolders().get(0).getVideos().get(0).isFavorite());
        assertTrue(FileUtils.getFavoriteVideos().isEmpty());
    }

    @Test
    public void deleteFilePrunesTheEmptyFolderAndTheFavourite() throws Exception {
        Video kept = Fixtures.video("Kept", "k.mp4", true);
        Video video = Fixtures.video("Movies", "a.mp4", true);
        Fixtures.saveFolder("Kept", kept);
        Fixtures.saveFolder("Movies", video);
        FileUtils.addToFavorite(video, true);
        // deleteFile removes the file from disk and the video from its folder. It also drops
        // Movies once that folder is empty, and drops the favourite, so only Kept remains.
        assertTrue(FileUtils.deleteFile(video, RuntimeEnvironment.getApplication()));
        assertFalse(new File(video.getPath()).exists());
        List<Folders> folders = FileUtils.getSavedFolders();
        assertEquals(1, folders.size());
        assertEquals("Kept", folders.get(0).getName());
        assertTrue(FileUtils.getFavoriteVideos().isEmpty());
        // a video missing from the saved list leaves the list as it was
        assertFalse(FileUtils.deleteFile(Fixtures.video("Other", "s.mp4", true), RuntimeEnvironment.getApplication()));
        assertEquals("Kept", FileUtils.getSavedFolders().get(0).getName());
        // a file that is gone deletes nothing
        assertFalse(FileUtils.deleteFile(video, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void scanSplitsFoldersOfOneNameAndDropsEmptyOnes() throws Exception {
        // register binds the provider to the media-store authority, so the scan's queries reach
        // its table.
        MediaStoreProvider store = MediaStoreProvider.register();
        store.add(Fixtures.video("a/Movies", "a.mp4", true), "Movies", 60000);
        // a/Movies and b/Movies share the bucket name but not the directory, so they get different
        // bucket_id values. The scan must keep them as two folders.
        store.add(Fixtures.video("b/Movies", "b.mp4", true), "Movies", 60000);
        // two folders whose files are gone
        store.add(new Video("/gone/x/x.mp4", "x.mp4", "/gone/x"), "X", 60000);
        // Their files were never created, so these rows fail the scan's file check. Their folders
        // end up empty and are dropped, which leaves 2 of the 4 folders.
        store.add(new Video("/gone/y/y.mp4", "y.mp4", "/gone/y"), "Y", 60000);
        List<Folders> folders = FileUtils.getVideosListFolders(RuntimeEnvironment.getApplication());
        assertEquals(2, folders.size());
        for (Folders folder : folders) {
            assertEquals(1, folder.getVideos().size());
            // Each folder's path equals its video's parent path, which shows that folders are
            // keyed by directory and not by bucket name.
            assertEquals(folder.getPath(), folder.getVideos().get(0).getParentPath());
        }
    }

    @Test
    public void seekPositionMatchesParentPathAndName() throws Exception {
        Video video = Fixtures.video("Movies", "a.mp4", true);
        Fixtures.saveFolder("Movies", video);
        FileUtils.saveVideosSeekPosition(video, 5000);
        // A second save for the same video overwrites the first, so 7000 is read back and not
        // 5000.
        FileUtils.saveVideosSeekPosition(video, 7000);
        assertEquals(7000, FileUtils.getVideoSeekPosition(new Video(video.getPath(), "a.mp4", video.getParentPath())));
        // Changing the name, then the parent path (next line), then the file path (the line after)
        // each yields 0, the value for a video with no stored position.
        assertEquals(0, FileUtils.getVideoSeekPosition(new Video(video.getPath(), "b.mp4", video.getParentPath())));
        assertEquals(0, FileUtils.getVideoSeekPosition(new Video(video.getPath(), "a.mp4", "/other")));
        assertEquals(0, FileUtils.getVideoSeekPosition(new Video("/other/a.mp4", "a.mp4", video.getParentPath())));
    }

    @Test
    public void rescanKeepsPlayedAndFavouriteFlagsAndFormatsDurations() throws Exception {
        Video played = Fixtures.video("Movies", "a.mp4", true);
        Video unplayed = Fixtures.video("Movies", "b.mp4", false);
        MediaStoreProvider store = MediaStoreProvider.register();
        store.add(played, "Movies", 3725000);
        // The durations are in milliseconds. 3725000 ms is 1 h 2 min 5 s, giving "01:02:05".
        // 90000000 ms is 25 h, giving "25:00:00", which shows that hours do not wrap at 24.
        store.add(unplayed, "Movies", 90000000);

        // with no history every video of the first scan counts as played
        new UpdateFoldersTask(RuntimeEnvironment.getApplication()).run();
        List<Video> videos = FileUtils.getSavedFolders().get(0).getVideos();
        // Both videos come out played, even though b's fixture says false, because the saved list
        // was empty during the first scan.
        assertTrue(videos.get(0).isPlayed() && videos.get(1).isPlayed());

        // history: a played, b not, a a favourite
        FileUtils.saveVideosFolder(new ArrayList<Folders>());
        Fixtures.saveFolder("Movies", played, unplayed);
        FileUtils.addToFavorite(played, true);
        new UpdateFoldersTask(RuntimeEnvironment.getApplication()).run();

        Folders folder = FileUtils.getSavedFolders().get(0);
        // The folder takes its path from the videos' directory and its name from
        // bucket_display_name.
        assertEquals(played.getParentPath(), folder.getPath());
        assertEquals("Movies", folder.getName());
        for (Video video : folder.getVideos()) {
            boolean isPlayed = video.getPath().equals(played.getPath());
            // The played and favourite flags follow each video's path from the saved history into
            // the new scan's result.
            assertEquals(isPlayed, video.isPlayed());
            assertEquals(isPlayed, video.isFavorite());
            assertEquals(isPlayed ? "01:02:05" : "25:00:00", video.getDuration());
        }
        // The scan's change must reach the listeners as FOLDERS_UPDATED, the action MainActivity's
        // receiver listens for. The test looks at the second recorded broadcast intent.
        assertEquals("FOLDERS_UPDATED", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1).getAction());
    }

    @Test
    public void videoSurvivesAParcel() {
        Video video = new Video("/m/a.mp4", "a.mp4", "/m");
        video.setFavorite(true);
        video.setPlayed(false);
        video.setHidden(true);
        video.setSeekPosition(42);
        video.setDuration("00:00:42");
        Parcel parcel = Parcel.obtain();
        // writeToParcel and createFromParcel must write and read the fields in the same order.
        // Here every flag, the seek position and the duration go through the parcel.
        video.writeToParcel(parcel, 0);
        // This rewinds the parcel so that reading starts at the first value written.
        parcel.setDataPosition(0);
        Video copy = Video.CREATOR.createFromParcel(parcel);
        assertEquals(video, copy);
        assertEquals(video.hashCode(), copy.hashCode());
        // equal videos hash alike, whatever their flags
        copy.setPlayed(true);
        copy.setSeekPosition(0);
        // HashSet.contains looks up by hashCode and then checks equals, so this passes only if
        // both ignore the played flag and the seek position.
        assertTrue(new HashSet<>(Arrays.asList(video)).contains(copy));
    }
}
