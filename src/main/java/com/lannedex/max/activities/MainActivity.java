/*
 * Shows the saved folder list at once, and starts a media-store scan on a new thread when storage
 * reading is allowed. A broadcast receiver reloads the list whenever the scan, a played mark or a
 * delete announces a change. Folder cards and the favourites menu item open VideoListActivity with
 * a title and a parcelled copy of the videos. The adapter, the click handler and showFolders all
 * share the one folders list, so that list must be refilled in place rather than replaced.
 */
package com.lannedex.max.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedex.max.R;
import com.lannedex.max.adapters.FoldersTreeAdapter;
import com.lannedex.max.common.models.Folders;
import com.lannedex.max.common.utils.Constants;
import com.lannedex.max.common.utils.FileUtils;
import com.lannedex.max.tasks.UpdateFoldersTask;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: lists the saved video folders, rescans the device's videos in the background and
 * opens a folder's videos. The first launch shows the onboarding on top.
 */
public class MainActivity extends BaseActivity implements FoldersTreeAdapter.OnCardClickListener {

    /**
     * The adapter is given this same list object, so showFolders clears and refills it instead of
     * assigning a new list.
     */
    private List<Folders> folders = new ArrayList<>();
    private FoldersTreeAdapter foldersTreeAdapter;

    // reloads the saved folders whenever the scan, a played mark or a delete changes them
    private BroadcastReceiver foldersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showFolders();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init has to run before any getInstance call in this class, including the first-launch
        // check just below.
        SharedPreferencesManager.init(this, true);
        if (!SharedPreferencesManager.getInstance().getValue(Constants.FIRST_TIME, Boolean.class)) {
            // The flag is stored true before the onboarding starts, so every later launch finds it
            // set and skips the onboarding.
            SharedPreferencesManager.getInstance().putValue(Constants.FIRST_TIME, true);
            startActivity(new Intent(this, OnboardingActivity.class));
        }

        foldersTreeAdapter = new FoldersTreeAdapter(folders, this);
        foldersTreeAdapter.setOnCardClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.folders_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(foldersTreeAdapter);
        // The saved list appears before any scan finishes, and the receiver refreshes it once the
        // scan broadcasts FOLDERS_UPDATED.
        showFolders();

        IntentFilter filter = new IntentFilter(Constants.FOLDERS_UPDATED);
        filter.addAction(Constants.VIDEO_MARKED);
        filter.addAction(Constants.DELETE_UPDATED);
        // The receiver is registered only after the adapter exists, because onReceive calls
        // showFolders, which uses the adapter. onDestroy unregisters it.
        registerReceiver(foldersReceiver, filter);

        // With the permission already held, the scan starts here. Otherwise the scan waits for
        // onRequestPermissionsResult, and a refusal leaves only the saved list on screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            updateFolders();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked. Any request whose first result is a grant starts a
        // scan, and an empty result array, as when the request is cancelled, starts none.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateFolders();
        }
    }

    /**
     * Each call starts a fresh thread running UpdateFoldersTask, and that task broadcasts when it
     * finishes, which reaches foldersReceiver.
     */
    private void updateFolders() {
        // the media store scan runs off the UI thread
        new Thread(new UpdateFoldersTask(this)).start();
    }

    private void showFolders() {
        folders.clear();
        folders.addAll(FileUtils.getSavedFolders());
        // The whole data set is reported as changed, so every row is bound again, even when only
        // one folder changed.
        foldersTreeAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnCardClicked(View v, int layoutPosition) {
        // layoutPosition indexes folders directly, which holds because the adapter was built on
        // this same list and in this order.
        Folders folder = folders.get(layoutPosition);
        Intent intent = new Intent(this, VideoListActivity.class);
        intent.putExtra(Constants.FOLDERNAME, folder.getName());
        // putParcelableArrayListExtra takes an ArrayList, so the folder's videos are copied into
        // one. The receiving screen gets parcelled copies, not the objects held here.
        intent.putParcelableArrayListExtra(Constants.VIDEOS, new ArrayList<>(folder.getVideos()));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_stream:
                startActivity(new Intent(this, UrlActivity.class));
                return true;
            case R.id.action_favourites:
                Intent intent = new Intent(this, VideoListActivity.class);
                intent.putExtra(Constants.FOLDERNAME, "Favourites");
                intent.putParcelableArrayListExtra(Constants.VIDEOS, new ArrayList<>(FileUtils.getFavoriteVideos()));
                // The favourites view reuses the folder screen: a fixed title, the favourite
                // videos read from the saved folders, and FAVOURITE set to true.
                intent.putExtra(Constants.FAVOURITE, true);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with registerReceiver in onCreate. A second unregister of the same receiver
        // would throw IllegalArgumentException.
        unregisterReceiver(foldersReceiver);
        super.onDestroy();
    }
}
