/*
 * Robolectric tests of PlayerActivity. They cover moving through a list on completion, the error
 * toast, leaving full screen and then the interstitial on back, storing the last video, the resume
 * dialog and its remembered default, and playing a URI sent by another app. Helpers open the
 * player as VideoListActivity does, stop it at a position with leaveAt, and reopen it with answer.
 * Reflection reaches the private storeThread and mInterstitialAd fields, so tests can wait for the
 * background save or swap in an ad that never loaded.
 */
package com.lannedex.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;
import com.lannedex.max.activities.PlayerActivity;
import com.lannedex.max.activities.ResumeDialog;
import com.lannedex.max.common.models.Video;
import com.lannedex.max.models.LastPlayVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private ActivityController<PlayerActivity> start(Intent intent) {
        // setup runs create, start and resume, and the idle that follows runs posted work, such as
        // showing the resume dialog, before any assertion.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle();
        return controller;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the player for one video of a list, as VideoListActivity opens it
    private ActivityController<PlayerActivity> open(int position, Video... videos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        // VIDEO is the chosen video as Gson JSON, VIDEO_POSITION its index in VIDEOS, and
        // INTERNAL_VIDEO marks a play opened from the app's own list.
        intent.putExtra("VIDEO", new Gson().toJson(videos[position], Video.class));
        intent.putExtra("VIDEO_POSITION", position);
        intent.putParcelableArrayListExtra("VIDEOS", new ArrayList<>(Arrays.asList(videos)));
        intent.putExtra("INTERNAL_VIDEO", true);
        return start(intent);
    }

    // waits for storeCurrentVideo's background thread
    private void joinStore(PlayerActivity activity) throws Exception {
        Field field = PlayerActivity.class.getDeclaredField("storeThread");
        field.setAccessible(true);
        ((Thread) field.get(activity)).join(5000);
    }

    private boolean fullScreen(PlayerActivity activity) {
        // A bit test of the window's flags, which is true while FLAG_FULLSCREEN is set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    // plays the video of a scanned folder, stops it at the position and leaves the player
    private void leaveAt(Video video, int position) throws Exception {
        // The video is saved in a folder first, as a scan would do, so the stopped video is one
        // the saved list holds.
        Fixtures.saveFolder("Movies", video);
        ActivityController<PlayerActivity> controller = open(0, video);
        Fixtures.videoView(controller.get()).seekTo(position);
        // Pausing, stopping and destroying the activity after the seek lets the player store the
        // position. joinStore then waits for the background write.
        controller.pause().stop().destroy();
        joinStore(controller.get());
    }

    // opens the video again and answers the resume dialog, the box ticked or not
    private VideoView answer(Video video, int button, boolean byDefault) {
        PlayerActivity activity = open(0, video).get();
        // The reopened player should have shown the resume dialog for this video. The box is
        // ticked only when byDefault asks for a remembered answer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResumeDialog && dialog.isShowing());
        assertEquals(video.getVideoName(), ((TextView) dialog.findViewById(R.id.video_name)).getText().toString());
        if (byDefault) {
            ((CheckBox) dialog.findViewById(R.id.check_default)).performClick();
        }
        dialog.findViewById(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // the answer's playback goes on in full screen
        assertTrue(fullScreen(activity));
        return Fixtures.videoView(activity);
    }

    @Test
    public void movesOnThroughTheListAndTellsErrors() throws Exception {
        Video first = Fixtures.video("Movies", "a.mp4", true);
        Video second = Fixtures.video("Movies", "b.mp4", true);
        PlayerActivity activity = open(0, first, second).get();
        ShadowVideoView video = shadowOf(Fixtures.videoView(activity));
        assertEquals(first.getPath(), video.getVideoPath());
        video.getOnCompletionListener().onCompletion(null);
        // Completion moves playback to the next path in VIDEOS.
        assertEquals(second.getPath(), video.getVideoPath());

        video.getOnErrorListener().onError(null, 1, 0);
        idle();
        assertEquals("video play error", ShadowToast.getTextOfLatestToast());
        // An error shows a toast, and the player stays open instead of finishing.
        assertFalse(activity.isFinishing());

        // the last one done, the player leaves
        video.getOnCompletionListener().onCompletion(null);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesFullScreenThenTheAdClosesThePlayer() throws Exception {
        Video video = Fixtures.video("Movies", "a.mp4", true);
        PlayerActivity activity = open(0, video).get();
        Fixtures.videoView(activity).seekTo(3000);
        // Playback opened from the list starts in full screen.
        assertTrue(fullScreen(activity));

        activity.onBackPressed();
        idle();
        // The first back press only leaves full screen. It also starts the save of the last video,
        // which joinStore waits for.
        assertFalse(fullScreen(activity));
        assertFalse(activity.isFinishing());
        joinStore(activity);
        LastPlayVideo last = SharedPreferencesManager.getInstance().getValue("LAST_VIDEO", LastPlayVideo.class);
        assertEquals(video.getPath(), last.getPath());
        assertEquals("a.mp4", last.getVideoName());
        // The stored position is the 3000 ms seek made above.
        assertEquals(3000, last.getPosition());

        // the interstitial shows, its close lets the player go
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesAtOnceWithNoAdLoaded() throws Exception {
        PlayerActivity activity = open(0, Fixtures.video("Movies", "a.mp4", true)).get();
        // an ad that never loaded, as offline
        Field field = PlayerActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        // A freshly built InterstitialAd that was never told to load has no ad to show. The second
        // back press therefore finishes the player at once.
        field.set(activity, new InterstitialAd(activity));
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offersToResumeWhereTheVideoStopped() throws Exception {
        Video video = Fixtures.video("Movies", "a.mp4", true);
        leaveAt(video, 5000);
        // Yes resumes at the stored 5000 ms. The second call gets the dialog again and No starts
        // at 0, because no default was ticked.
        VideoView resumed = answer(video, R.id.btn_yes, false);
        assertEquals(video.getPath(), shadowOf(resumed).getVideoPath());
        assertEquals(5000, resumed.getCurrentPosition());
        assertEquals(0, answer(video, R.id.btn_no, false).getCurrentPosition());
    }

    // ticks the box, answers, then plays another stopped video
    private VideoView answerByDefault(int button, String mode) throws Exception {
        Video video = Fixtures.video("Movies", "a.mp4", true);
        leaveAt(video, 5000);
        answer(video, button, true);
        // Ticking the box stores USE_DEFAULT as true and PLAYMODE as the mode of the button
        // pressed.
        assertTrue(SharedPreferencesManager.getInstance().getValue("USE_DEFAULT", Boolean.class));
        assertEquals(mode, SharedPreferencesManager.getInstance().getValue("PLAYMODE", String.class));

        Video other = Fixtures.video("Movies", "b.mp4", true);
        leaveAt(other, 4000);
        // The latest dialog is kept before b is opened, so assertSame shows that opening b showed
        // no new dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        VideoView played = Fixtures.videoView(open(0, other).get());
        // no new dialog
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(other.getPath(), shadowOf(played).getVideoPath());
        return played;
    }

    @Test
    public void tickedYesResumesLaterVideosWithoutAsking() throws Exception {
        // b stopped at 4000 ms, and the remembered RESUME plays it from there without asking.
        assertEquals(4000, answerByDefault(R.id.btn_yes, "RESUME").getCurrentPosition());
    }

    @Test
    public void tickedNoStartsLaterVideosOverWithoutAsking() throws Exception {
        // The remembered START_OVER plays b from 0 even though it stopped at 4000 ms.
        assertEquals(0, answerByDefault(R.id.btn_no, "START_OVER").getCurrentPosition());
    }

    @Test
    public void playsWhatOtherAppsSend() throws Exception {
        Uri uri = Uri.fromFile(new File(Fixtures.video("Download", "c.mp4", true).getPath()));
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        view.setDataAndType(uri, "video/mp4");
        // The player plays the sent file URI, string for string, with no saved folder behind it.
        assertEquals(uri.toString(), shadowOf(Fixtures.videoView(start(view).get())).getVideoPath());

    }

    @Test
    public void tickedThenCancelledStartsLaterVideosOver() throws Exception {
        Video video = Fixtures.video("Movies", "a.mp4", true);
        leaveAt(video, 5000);
        open(0, video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.check_default)).performClick();
        // Cancelling, instead of pressing a button, still stores the ticked default but no play
        // mode.
        dialog.cancel();
        // a default with no play mode yet starts over
        Video other = Fixtures.video("Movies", "b.mp4", true);
        leaveAt(other, 4000);
        assertEquals(0, Fixtures.videoView(open(0, other).get()).getCurrentPosition());
    }
}
