/*
 * Robolectric tests of MainActivity. They check that the scan's folders are listed in order with
 * their counts, that a card opens VideoListActivity, that the onboarding shows only once, and that
 * the favourites menu item opens the list in favourites mode. Intents started by the activity are
 * read from Robolectric's queue, so one test's earlier intents must be drained before it checks a
 * later one.
 */
package com.lannedex.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lannedex.max.activities.MainActivity;
import com.lannedex.max.activities.OnboardingActivity;
import com.lannedex.max.activities.VideoListActivity;
import com.lannedex.max.adapters.FoldersTreeAdapter;
import com.lannedex.max.common.models.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // takes all started activities; the onboarding's intent among them, or null
    private Intent onboarding(MainActivity activity) {
        Intent found = null;
        Intent next;
        // getNextStartedActivity removes each intent it returns. The loop therefore empties the
        // queue, and later checks see only intents started after this call.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null
                    && next.getComponent().getClassName().equals(OnboardingActivity.class.getName())) {
                found = next;
            }
        }
        return found;
    }

    @Test
    public void listsTheMediaFoldersAndOpensOne() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.register();
        Video a = Fixtures.video("Movies", "a.mp4", true);
        Video b = Fixtures.video("Movies", "b.mp4", true);
        Video c = Fixtures.video("Clips", "c.mp4", true);
        // the newest first
        store.add(c, "Clips", 60000);
        store.add(b, "Movies", 60000);
        store.add(a, "Movies", 60000);
        // With the permission granted, onCreate starts the scan directly instead of requesting the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This drains the onboarding's intent, so the card click's intent is the next one in the
        // queue.
        onboarding(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.folders_recycler_view);
        // the scan runs in the background, then broadcasts
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        View movies = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Movies", Fixtures.text(movies, R.id.folder_name));
        assertEquals(a.getParentPath(), Fixtures.text(movies, R.id.folder_path));
        assertEquals("2 Videos", Fixtures.text(movies, R.id.videos_count));
        View clips = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Clips", Fixtures.text(clips, R.id.folder_name));
        assertEquals(c.getParentPath(), Fixtures.text(clips, R.id.folder_path));
        // The count text is the number followed by "Videos", with no singular form.
        assertEquals("1 Videos", Fixtures.text(clips, R.id.videos_count));

        // The click reaches MainActivity.OnCardClicked through the adapter's listener, with the
        // row's position.
        movies.findViewById(R.id.card_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Movies", intent.getStringExtra("FOLDERNAME"));
        // The list compares through Video.equals, and the order a, b matches the newest-first
        // order.
        assertEquals(Arrays.asList(a, b), intent.getParcelableArrayListExtra("VIDEOS"));

        // a row bound again to a folder that is gone shows that folder
        new File(c.getPath()).delete();
        new File(c.getParentPath()).delete();
        ((FoldersTreeAdapter) list.getAdapter()).bindViewHolder((FoldersTreeAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0), 1);
        // movies is that same holder's itemView, so reading it again shows what the rebind wrote.
        assertEquals("Clips", Fixtures.text(movies, R.id.folder_name));
    }

    @Test
    public void onboardsOnTheFirstLaunchOnly() {
        // The first activity of the test finds the first-launch flag unset, so an onboarding
        // intent is queued.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = onboarding(first);
        assertNotNull(intent);
        // Starting the onboarding with its own intent checks the slides it shows: four pages, the
        // first titled "Awesome Player".
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) onboarding.findViewById(R.id.vp_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Awesome Player", Fixtures.text(pager, R.id.tv_title));

        // The flag stored by the first activity carries over to a second one in the same test, so
        // no onboarding is queued.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(onboarding(second));

        // the menu's favourites
        shadowOf(second).clickMenuItem(R.id.action_favourites);
        Intent favourites = shadowOf(second).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), favourites.getComponent().getClassName());
        assertTrue(favourites.getBooleanExtra("FAVOURITE", false));
    }
}
