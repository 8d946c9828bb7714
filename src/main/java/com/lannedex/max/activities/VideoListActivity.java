/*
 * Shows a list of videos handed over in the launching intent, plays a tapped video in
 * PlayerActivity, and opens a multi-select action mode on long press for sharing, selecting or
 * unselecting all, toggling favourites and deleting. Taps reach OnCardClicked, which counts taps
 * in shared preferences and may show an interstitial ad before playVideo runs; while multi-select
 * is on, the same path toggles selection instead of playing. The selection lives in
 * multiSelectedVideos and reaches the adapter through refreshAdapter. mActionMode and
 * isMultiSelect record whether the mode is open, and onDestroyActionMode resets both.
 */
package com.lannedex.max.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedex.max.R;
import com.lannedex.max.adapters.ScrollingLinearLayoutManager;
import com.lannedex.max.adapters.VideosListAdapter;
import com.lannedex.max.common.models.Video;
import com.lannedex.max.common.utils.FileUtils;
import com.lannedex.max.helper.AlertDialogHelper;
import com.lannedex.max.util.AdUtils;
import com.lannedex.max.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements VideosListAdapter.OnCardClickListener, VideosListAdapter.OnCardLongClickListener, AlertDialogHelper.AlertDialogListener {
    /**
     * True from the first long press until onDestroyActionMode; playVideo checks it to choose
     * between toggling selection and starting playback.
     */
    boolean isMultiSelect = false;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private Menu context_menu;
    /**
     * Replaced in onCreate by the "VIDEOS" extra, then handed to the adapter in setVideoList and
     * again in refreshAdapter, so items removed here disappear from the list on the next
     * notifyDataSetChanged.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * A new list is created when a long press opens the mode and again when the mode is destroyed,
     * so the adapter's reference goes stale unless refreshAdapter reassigns it.
     */
    private List<Video> multiSelectedVideos = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private VideosListAdapter videosListAdapter;
    private VideosListAdapter.OnCardClickListener onCardClickListener = this;
    private VideosListAdapter.OnCardLongClickListener onCardLongClickListener = this;
    private RelativeLayout rlNoVideoFound;
    /**
     * Read from the "FAVOURITE" extra; when true the list shows favourites, so the favourite
     * action removes the toggled videos from it.
     */
    private boolean isFavorite = false;
    private ProgressDialog progressBar;

    private ActionMode mActionMode;
    private AlertDialogHelper alertDialogHelper;

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_multi_select, menu);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    ArrayList<Uri> fileURIs = new ArrayList<>();
                    for (Video video : multiSelectedVideos) {
                        // Each file goes out as a content URI of the app's FileProvider.
                        fileURIs.add(FileProvider.getUriForFile(VideoListActivity.this, getPackageName() + ".fileprovider", new File(video.getPath())));
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // lets the share target read the files
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Videos");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileURIs);
                    startActivity(intent);
                    finishActionMode();
                    return true;

                case R.id.action_select_all:
                    // The guard skips the action if the mode is being torn down; the title shows
                    // the new count, for example 12 for a list of 12 videos.
                    if (isMultiSelect) {
                        multiSelectedVideos.clear();
                        multiSelectedVideos.addAll(videos);
                        mActionMode.setTitle("" + multiSelectedVideos.size());
                        refreshAdapter();
                    }

                    return true;

                case R.id.action_unselect_all:
                    if (isMultiSelect) {
                        multiSelectedVideos.clear();
                        mActionMode.setTitle("" + 0);
                        refreshAdapter();
                    }
                    return true;

                case R.id.action_favorite:
                    showProcess(true);
                    // Each selected video flips its own flag, so a mixed selection is not forced
                    // to one state.
                    for (Video v : multiSelectedVideos) {
                        FileUtils.addToFavorite(v, !v.isFavorite());
                    }

                    if (isFavorite) {
                        videos.removeAll(multiSelectedVideos);
                        videosListAdapter.notifyDataSetChanged();
                        AppUtils.showToast(VideoListActivity.this, "Videos removed from favourites");
                    } else {
                        AppUtils.showToast(VideoListActivity.this, "Videos added to favourites");
                    }
                    finishActionMode();
                    showProcess(false);
                    return true;

                case R.id.action_delete:
                    // The answer arrives in onPositiveClick or onNegativeClick; the request code 1
                    // is passed but onPositiveClick does not check it.
                    alertDialogHelper.showAlertDialog("Delete Videos", "Do you want delete " + multiSelectedVideos.size() + " video(s) permanently", "DELETE", "CANCEL", 1, false);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs after mActionMode.finish() or when the user closes the mode, so the next tap
            // plays a video again and the adapter stops drawing the selection.
            mActionMode = null;
            isMultiSelect = false;
            multiSelectedVideos = new ArrayList<Video>();
            refreshAdapter();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressBar = new ProgressDialog(this);
        alertDialogHelper = new AlertDialogHelper(this);
        recyclerView = findViewById(R.id.videos_recycler_view);
        rlNoVideoFound = findViewById(R.id.no_video_root);

        /**
         * SETUP INTERSTITIAL AD
         * */
        MobileAds.initialize(this, AdUtils.getAppId());
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdUtils.getInterstitialAd());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        /**
         * SETUP BANNER AD
         * */
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        // Must run before OnCardClicked, which reads the click counter through getInstance.
        SharedPreferencesManager.init(this, true);

        // Without extras no list is set, so no adapter is created and the recycler view stays
        // empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String folderName = extras.getString("FOLDERNAME");
            getSupportActionBar().setTitle(folderName);
            videos = extras.getParcelableArrayList("VIDEOS");
            isFavorite = extras.getBoolean("FAVOURITE");
            setVideoList(videos);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a new interstitial each time the screen returns, so an ad shown before the user
        // left is replaced by a fresh one.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private static final String TAG = "TAG";

    @Override
    public void OnCardClicked(View view, final int position, final Video video) {/**
     * INTERSTITIAL AD IMPLEMENTATION
     * */
        Integer clickCount = SharedPreferencesManager.getInstance().getValue("clickCount", Integer.class);
        // Trace: first tap stores 1, second reads 1 and stores 2, third reads 2 and stores 3,
        // which can show the ad and reset the stored value to 0. If no ad is loaded at 3, the
        // count keeps rising and the next tap tries again.
        if (clickCount != null) {
            SharedPreferencesManager.getInstance().putValue("clickCount", ++clickCount);
            Log.i(TAG, "" + clickCount);
        } else {
            SharedPreferencesManager.getInstance().putValue("clickCount", 1);
            Log.i(TAG, "ELSE");
        }
        // A new listener is set on each tap so that onAdClosed plays the video from this tap, not
        // an earlier one.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                playVideo(position, video);
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        // On the very first tap clickCount is null, so no ad is shown. After the ad is shown the
        // counter goes back to 0 and playback waits for onAdClosed.
        if (clickCount != null && clickCount >= 3 && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            SharedPreferencesManager.getInstance().putValue("clickCount", 0);
            Log.i(TAG, "" + clickCount);
        } else {
            playVideo(position, video);
        }

    }

    private void playVideo(int position, Video video) {
        if (isMultiSelect) {
            multi_select(position);
        } else {
            // Guards against get(position) being called on an empty or missing list.
            if (videos == null || videos.size() <= 0)
                return;


            // Only the first play marks the video and saves that through FileUtils; later taps
            // skip the refresh and the write.
            if (!video.isPlayed()) {
                videos.get(position).setPlayed(true);
                videosListAdapter.notifyDataSetChanged();
                FileUtils.markVideoPlayed(this, video);
            }
            // The tapped video goes to PlayerActivity as a JSON string, the whole list as
            // parcelables, and the position as an index into that list.
            String videoStr = new Gson().toJson(video, Video.class);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, PlayerActivity.class);
            bundle.putString("VIDEO", videoStr);
            bundle.putBoolean("INTERNAL_VIDEO", true);
            bundle.putInt("VIDEO_POSITION", position);
            // The cast holds because the list comes from getParcelableArrayList, which returns an
            // ArrayList.
            bundle.putParcelableArrayList("VIDEOS", (ArrayList<? extends Parcelable>) videos);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void OnCardLongClicked(View view, Video video, int position) {
        // Only the first long press opens the action mode; later long presses just toggle the
        // pressed item like a tap in playVideo.
        if (!isMultiSelect) {
            multiSelectedVideos = new ArrayList<>();
            isMultiSelect = true;

            if (mActionMode == null) {
                mActionMode = startActionMode(mActionModeCallback);
            }
        }

        multi_select(position);
    }

    public void multi_select(int position) {
        // Without an open action mode a toggle would have no title to update, so it is skipped.
        if (mActionMode != null) {
            // Membership is tested with contains and remove, so it relies on Video's equality; a
            // second toggle on the same item removes it again.
            if (multiSelectedVideos.contains(videos.get(position)))
                multiSelectedVideos.remove(videos.get(position));
            else
                multiSelectedVideos.add(videos.get(position));

            if (multiSelectedVideos.size() > 0)
                mActionMode.setTitle("" + multiSelectedVideos.size());
            else
                mActionMode.setTitle("" + 0);

            refreshAdapter();
        }
    }

    public void refreshAdapter() {
        // Both lists are reassigned because each can be replaced with a new object elsewhere in
        // this class.
        videosListAdapter.selected_videos = multiSelectedVideos;
        videosListAdapter.videos = videos;
        videosListAdapter.notifyDataSetChanged();
    }

    private void setVideoList(final List<Video> videos) {
        // Runs on the UI thread because it changes views. An empty or null list shows the no-video
        // layout and leaves videosListAdapter unset.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videos != null && videos.size() > 0) {
                    videosListAdapter = new VideosListAdapter(videos, multiSelectedVideos, isFavorite, false);
                    videosListAdapter.setOnCardClickListener(onCardClickListener);
                    videosListAdapter.setOnCardLongClickListener(onCardLongClickListener);
                    recyclerView.setAdapter(videosListAdapter);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    int scrollDuration = getResources().getInteger(R.integer.scroll_duration);
                    // This replaces the layout manager set two lines above; its smooth-scroll
                    // speed comes from the scroll_duration integer resource.
                    recyclerView.setLayoutManager(new ScrollingLinearLayoutManager(VideoListActivity.this, LinearLayoutManager.VERTICAL, false, scrollDuration));
                    recyclerView.setVisibility(View.VISIBLE);
                    rlNoVideoFound.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    rlNoVideoFound.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishActionMode() {
        if (mActionMode != null)
            mActionMode.finish();
    }

    @Override
    public void onPositiveClick(int from) {
        // Each selected file is deleted before its entry leaves the list, and the mode closes
        // afterwards, which clears the selection.
        if (multiSelectedVideos.size() > 0) {
            showProcess(true);
            for (Video v : multiSelectedVideos) {
                FileUtils.deleteFile(v, this);
            }
            videos.removeAll(multiSelectedVideos);
            videosListAdapter.notifyDataSetChanged();
            finishActionMode();
            showProcess(false);
        }
    }

    /**
     * The dialog cannot be cancelled and wraps work done on the UI thread, between a show and a
     * dismiss call.
     */
    private void showProcess(boolean show) {
        if (progressBar != null) {
            if (show) {
                progressBar.setMessage("Processing");
                progressBar.setCancelable(false);
                progressBar.show();
            } else {
                progressBar.dismiss();
            }
        }
    }

    @Override
    public void onNegativeClick(int from) {

    }

    @Override
    public void onNeutralClick(int from) {

    }
}
