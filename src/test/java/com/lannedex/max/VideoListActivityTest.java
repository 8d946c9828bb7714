package com.lannedex.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lannedex.max.activities.VideoListActivity;
import com.lannedex.max.common.models.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    private VideoListActivity open(Video... videos) {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class,
                Fixtures.listIntent(RuntimeEnvironment.getApplication(), false, videos)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View card(VideoListActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.videos_recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // the action mode's menu item, as a tap on it
    private ActionMode action(VideoListActivity activity, int id) throws Exception {
        Field field = VideoListActivity.class.getDeclaredField("mActionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(activity);
        mode.getMenu().performIdentifierAction(id, 0);
        return mode;
    }

    private String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsCardsOrTellsNoVideo() throws Exception {
        Video first = Fixtures.video("Movies", "a.mp4", false);
        Video second = Fixtures.video("Movies", "b.mp4", true);
        VideoListActivity activity = open(first, second);
        View card = card(activity, 0);
        assertEquals("a.mp4", text(card, R.id.video_name));
        assertEquals(first.getPath(), text(card, R.id.video_path));
        assertEquals("00:01:00", text(card, R.id.video_duration));
        assertEquals(View.VISIBLE, card.findViewById(R.id.new_tag).getVisibility());
        assertEquals("b.mp4", text(card(activity, 1), R.id.video_name));
        assertEquals(View.GONE, card(activity, 1).findViewById(R.id.new_tag).getVisibility());

        assertEquals(View.VISIBLE, open().findViewById(R.id.no_video_root).getVisibility());
    }

    @Test
    public void deletesTheSelectedVideo() throws Exception {
        Video first = Fixtures.video("Movies", "a.mp4", true);
        Video second = Fixtures.video("Movies", "b.mp4", true);
        Fixtures.saveFolder("Movies", first, second);
        VideoListActivity activity = open(first, second);
        card(activity, 0).performLongClick();
        action(activity, R.id.action_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(first.getPath()).exists());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.videos_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("b.mp4", text(card(activity, 0), R.id.video_name));
    }
}
