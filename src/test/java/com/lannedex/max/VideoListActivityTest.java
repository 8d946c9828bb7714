/*
 * Robolectric tests of VideoListActivity: how a card is bound and what shows with no videos,
 * deleting through the action mode and its dialog, tapping to play with an interstitial before
 * every third play, and multi-select share and favourites. openSaved saves a Movies folder holding
 * a.mp4 and b.mp4, opens the list with them, and keeps them in first and second for the checks.
 * card idles the main looper before looking up a row. action reaches the private action mode by
 * reflection, so a long click must start selection before action is called.
 */
package com.lannedex.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;
import com.lannedex.max.activities.PlayerActivity;
import com.lannedex.max.activities.VideoListActivity;
import com.lannedex.max.adapters.VideosListAdapter;

import com.lannedex.max.common.models.Video;
import com.lannedex.max.common.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    private VideoListActivity open(Video... videos) {
        // The boolean is false for an ordinary list; the favourites test builds its list with
        // true.
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class,
                Fixtures.listIntent(RuntimeEnvironment.getApplication(), false, videos)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Both fields are reset by each openSaved call, and JUnit gives every test a new instance.
     */
    private Video first;
    private Video second;

    // two videos of a saved folder, listed
    private VideoListActivity openSaved(boolean firstPlayed) throws Exception {
        first = Fixtures.video("Movies", "a.mp4", firstPlayed);
        second = Fixtures.video("Movies", "b.mp4", true);
        Fixtures.saveFolder("Movies", first, second);
        return open(first, second);
    }

    private View card(VideoListActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, so pending
        // layout runs first.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.videos_recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // the action mode's menu item, as a tap on it
    private ActionMode action(VideoListActivity activity, int id) throws Exception {
        // mActionMode stays null until a long click starts selection, and mode.getMenu() would
        // then throw.
        Field field = VideoListActivity.class.getDeclaredField("mActionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(activity);
        // Flags 0 run the item's action just as a tap on it would.
        mode.getMenu().performIdentifierAction(id, 0);
        return mode;
    }

    @Test
    public void bindsCardsOrTellsNoVideo() throws Exception {
        VideoListActivity activity = openSaved(false);
        View card = card(activity, 0);
        assertEquals("a.mp4", Fixtures.text(card, R.id.video_name));
        assertEquals(first.getPath(), Fixtures.text(card, R.id.video_path));
        // One minute in hours:minutes:seconds.
        assertEquals("00:01:00", Fixtures.text(card, R.id.video_duration));
        // a.mp4 was saved unplayed by openSaved(false), so it carries the new tag; b.mp4 was saved
        // played and hides it.
        assertEquals(View.VISIBLE, card.findViewById(R.id.new_tag).getVisibility());
        assertEquals("b.mp4", Fixtures.text(card(activity, 1), R.id.video_name));
        assertEquals(View.GONE, card(activity, 1).findViewById(R.id.new_tag).getVisibility());
        // a row bound again to a video whose file is gone shows that video
        new File(second.getPath()).delete();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.videos_recycler_view);
        ((VideosListAdapter) list.getAdapter()).bindViewHolder((VideosListAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0), 1);
        assertEquals("b.mp4", Fixtures.text(card, R.id.video_name));

        // open() with no videos must show the empty state.
        assertEquals(View.VISIBLE, open().findViewById(R.id.no_video_root).getVisibility());
    }

    @Test
    public void deletesTheSelectedVideo() throws Exception {
        VideoListActivity activity = openSaved(true);
        // The long click starts the action mode with a.mp4 selected.
        card(activity, 0).performLongClick();
        action(activity, R.id.action_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion's result reach the adapter before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(first.getPath()).exists());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.videos_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list goes from two rows to one, and b.mp4 moves up to position 0.
        assertEquals("b.mp4", Fixtures.text(card(activity, 0), R.id.video_name));
    }

    @Test
    public void tapPlaysAndEveryThirdTapShowsTheAdFirst() throws Exception {
        VideoListActivity activity = openSaved(false);
        card(activity, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Besides the parcelable list, the tapped video travels as Gson JSON in the VIDEO extra.
        assertEquals(first.getPath(), new Gson().fromJson(intent.getStringExtra("VIDEO"), Video.class).getPath());
        assertEquals(0, intent.getIntExtra("VIDEO_POSITION", -1));
        assertEquals(2, intent.getParcelableArrayListExtra("VIDEOS").size());
        assertTrue(intent.getBooleanExtra("INTERNAL_VIDEO", false));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals(first.getPath(), shadowOf(Fixtures.videoView(player)).getVideoPath());
        // marked played in Folders.json by a background thread
        for (int i = 0; i < 50 && !FileUtils.getVideoPaths().contains(first.getPath()); i++) {
            Thread.sleep(50);
        }
        assertTrue(FileUtils.getVideoPaths().contains(first.getPath()));

        card(activity, 1).performClick();
        // The count stands at 2 after the two taps so far, kept in shared preferences.
        assertEquals(Integer.valueOf(2), SharedPreferencesManager.getInstance().getValue("clickCount", Integer.class));
        // Clearing ensures the check below sees only the intent from the third tap.
        shadowOf(activity).clearNextStartedActivities();
        // the third tap shows the interstitial, which resets the count; its close plays
        card(activity, 1).performClick();
        assertEquals(Integer.valueOf(0), SharedPreferencesManager.getInstance().getValue("clickCount", Integer.class));
        // The stub interstitial calls its close listener inside show(), so the player intent is
        // already there with no wait.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("VIDEO_POSITION", -1));
    }

    @Test
    public void multiSelectCountsSharesAndFavourites() throws Exception {
        VideoListActivity activity = openSaved(true);
        card(activity, 0).performLongClick();
        ActionMode mode = action(activity, R.id.action_select_all);
        // The action mode's title is the number of selected videos.
        assertEquals("2", mode.getTitle());
        action(activity, R.id.action_unselect_all);
        assertEquals("0", mode.getTitle());
        // while selecting, a tap selects
        card(activity, 1).performClick();
        assertEquals("1", mode.getTitle());
        action(activity, R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share uses the multiple form even for a single selected video.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // a content URI that the receiver may read
        Uri shared = (Uri) share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content", shared.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A content URI with a read grant, which the app's own provider reports as video/mp4.
        assertEquals("video/mp4", activity.getContentResolver().getType(shared));

        card(activity, 0).performLongClick();
        // The long click selects a.mp4, and the favourite action then writes the flag into the
        // saved folder.
        action(activity, R.id.action_favorite);
        assertTrue(FileUtils.getSavedFolders().get(0).getVideos().get(0).isFavorite());
        List<Video> favourites = FileUtils.getFavoriteVideos();
        assertEquals(first.getPath(), favourites.get(0).getPath());

        // on the favourites list a toggle takes the video off the screen
        activity = Robolectric.buildActivity(VideoListActivity.class, Fixtures.listIntent(activity, true,
                favourites.toArray(new Video[0]))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        card(activity, 0).performLongClick();
        action(activity, R.id.action_favorite);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.videos_recycler_view);
        // On the favourites list, clearing the flag removes the row at once, and it also clears
        // the flag in the favourites and in the saved folder.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(FileUtils.getFavoriteVideos().isEmpty());
        assertFalse(FileUtils.getSavedFolders().get(0).getVideos().get(0).isFavorite());
    }
}
