/*
 * Opens the launcher with read access to storage granted and prints its title, one line per folder
 * row (name, path and video count), and the titles of its options menu. It asserts nothing; its
 * only output is the print.
 */
package com.lannedex.max;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.lannedex.max.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: runs the launcher in Robolectric, the app's host here, and prints its screen.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The grant comes before the activity is built, so the activity already holds the
        // permission when it is created.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs only tasks already queued, so the pause gives work on other threads time to
        // post its results first.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.getTitle());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.folders_recycler_view);
        System.out.println("Folders: " + list.getAdapter().getItemCount());
        // getChildCount counts only the rows laid out on screen, which can be fewer than the
        // adapter's item count printed above.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + Fixtures.text(list.getChildAt(i), R.id.folder_name)
                    + " | " + Fixtures.text(list.getChildAt(i), R.id.folder_path)
                    + " | " + Fixtures.text(list.getChildAt(i), R.id.videos_count));
        }
        // The PopupMenu only supplies an empty Menu, which onCreateOptionsMenu fills as it would
        // the toolbar's menu.
        Menu menu = new PopupMenu(activity, list).getMenu();
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
    }
}
