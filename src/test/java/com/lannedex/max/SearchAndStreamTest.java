/*
 * Robolectric tests of two ways into the player. The first saves two folders, lets SearchActivity
 * list every video from both, and narrows the list through the toolbar's search view. A tap on a
 * filtered row must then start PlayerActivity with only the filtered list. The second checks that
 * UrlActivity toasts on an empty or malformed link and starts nothing, and hands a valid link to
 * PlayerActivity, which loads it into its VideoView.
 */
package com.lannedex.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedex.max.activities.PlayerActivity;
import com.lannedex.max.activities.SearchActivity;
import com.lannedex.max.activities.UrlActivity;
import com.lannedex.max.common.models.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchAndStreamTest {

    @Test
    public void filtersAsTypedAndPlaysTheFilteredList() throws Exception {
        Video abc = Fixtures.video("Movies", "abc.mp4", true);
        Video other = Fixtures.video("Movies", "other.mp4", true);
        Video clip = Fixtures.video("Clips", "xAbC.mp4", true);
        Fixtures.saveFolder("Movies", abc, other);
        Fixtures.saveFolder("Clips", clip);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // setup() runs the activity through resume; idling runs whatever it posted to the main
        // thread, so the list is complete before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.videos_recycler_view);
        // Three rows: the two Movies videos plus the one Clips video, so the search spans all
        // saved folders.
        assertEquals(3, list.getAdapter().getItemCount());

        // typed into the toolbar's search field
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_search);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // With submit false only the query text changes, so the filter must react to typing. "ABC"
        // keeps abc.mp4 and xAbC.mp4 but not other.mp4, which takes a match that ignores case and
        // may start mid-name.
        search.setQuery("ABC", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_name);
        // Movies rows come before the Clips row, so xAbC.mp4 sits at filtered position 1.
        assertEquals("xAbC.mp4", name.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The position indexes the filtered list [abc, clip], not the full list where clip was
        // third.
        assertEquals(1, intent.getIntExtra("VIDEO_POSITION", -1));
        assertEquals(Arrays.asList(abc, clip), intent.getParcelableArrayListExtra("VIDEOS"));
        // The flag is expected true for a video taken from the saved folders rather than from a
        // link.
        assertTrue(intent.getBooleanExtra("INTERNAL_VIDEO", false));
    }

    @Test
    public void streamsOnlyAValidLink() {
        UrlActivity activity = Robolectric.buildActivity(UrlActivity.class).setup().get();
        EditText link = (EditText) activity.findViewById(R.id.etLink);
        Button watch = (Button) activity.findViewById(R.id.bWatchVideo);
        // The field is still empty here, which must already count as invalid.
        watch.performClick();
        assertEquals("Link must be valid", ShadowToast.getTextOfLatestToast());
        link.setText("not a link");
        watch.performClick();
        // Two toasts mean each invalid attempt was rejected on its own, and the null next activity
        // shows that neither started the player.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Link must be valid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        link.setText("http://localhost/v.mp4");
        watch.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/v.mp4", intent.getStringExtra("STREAMING_URL"));

        // the player plays that link
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The VideoView's shadow records the path given to setVideoPath, so this checks the link
        // reached the player unchanged.
        assertEquals("http://localhost/v.mp4", shadowOf(Fixtures.videoView(player)).getVideoPath());
    }
}
