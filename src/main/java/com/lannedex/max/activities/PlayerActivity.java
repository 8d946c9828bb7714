package com.lannedex.max.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lannedex.max.R;
import com.lannedex.max.common.models.Video;
import com.lannedex.max.common.utils.FileUtils;
import com.lannedex.max.models.LastPlayVideo;
import com.lannedex.max.util.AdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * Plays either one video from the app's own list, which can then move on through that list, or a
 * single stream handed in by URL. When the player gives back control on a back press, an
 * interstitial ad is shown; closing that ad is what finally lets the activity go back. With no ad
 * loaded, the activity goes back at once.
 */
public class PlayerActivity extends AppCompatActivity {

    private GiraffePlayer player;
    private ResumeDialog resumeDialog;
    private InterstitialAd mInterstitialAd;

    private List<Video> videos = new ArrayList<>();
    private int videoPosition = 0;
    private String videoPath = "";
    private int seekPosition = 0;
    private Video video ;
    private boolean isStreaming = false;

    private Thread storeThread = null;
    /**
     * Set only when the interstitial closes. While false, back presses reach the default handler
     * only when no ad is loaded.
     */
    private boolean forceBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        SharedPreferencesManager.init(this, true);
        player = new GiraffePlayer(this);
        // Registers the completion and error listeners, so it needs the player created on the line
        // above.
        initPlayer();

        // initialize ad
        MobileAds.initialize(this, AdUtils.getAppId());
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdUtils.getInterstitialAd());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // request the ad again
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // ResumeDialog writes "RESUME" or "START_OVER" here. Any value other than "RESUME" starts
        // from the beginning.
        String preferredPlayStyle = SharedPreferencesManager.getInstance().getValue("PLAYMODE", String.class);
        boolean isBrowsable = false;
        Bundle extras = null;
        if (getIntent() != null) {
           extras = getIntent().getExtras();
        }
        if (getIntent().getCategories() != null) {
            isBrowsable = getIntent().getCategories().contains(Intent.CATEGORY_BROWSABLE);
        }

        // The list path runs only for the app's own launches that carry INTERNAL_VIDEO and are not
        // browsable. Every other launch is treated as a stream.
        if (extras != null && (extras.getBoolean("INTERNAL_VIDEO")) && !isBrowsable){
            // Get intent extras
            videoPosition = extras.getInt("VIDEO_POSITION");
            // list of videos the clicked video belongs to
            videos = extras.getParcelableArrayList("VIDEOS");
            // Parse Json as VIDEO
            video = new Gson().fromJson(extras.getString("VIDEO"), Video.class);

            if (video != null) {
                videoPath = video.getPath();
                if (player != null) {
                    seekPosition = FileUtils.getVideoSeekPosition(video);
                    // A stored position of zero or less starts playback at once without asking.
                    if (seekPosition > 0) {
                        // open dialog if not on default
                        if (!SharedPreferencesManager.getInstance().getValue("USE_DEFAULT", Boolean.class)){
                            // video name
                            resumeDialog = new ResumeDialog(this, video.getVideoName());
                            resumeDialog.setCancelable(true);
                            resumeDialog.show();

                        } else { // play from default position
                            // play from last recorded position
                            if ("RESUME".equals(preferredPlayStyle)){
                                // resume
                                resumeVideo();

                              }else { // play from beginning
                                // normal play
                                normalStart();
                            }
                        }

                    } else {
                        player.setVideosList(videos);
                        player.setVideoIndex(videoPosition);
                        player.play(videoPath);
                        player.setTitle(videoPath);
                        player.setFullScreenOnly(false);
                        player.playInFullScreen(true);
                    }
                }
            }
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                playOnlineStream(intent);
            }
        }

        // Only onAdClosed acts. It sets forceBack before calling onBackPressed, so the call leaves
        // instead of showing the ad again.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                forceBack = true;
                onBackPressed();
            }
        });

    }

    /**
     * Used by the dialog's Yes button and by the RESUME default. The seek comes after play so it
     * applies to the newly opened video.
     */
    public void resumeVideo(){
        if (player != null){
            player.setVideosList(videos);
            player.setVideoIndex(videoPosition);
            player.play(videoPath);
            player.seekTo(seekPosition, true);
            player.setTitle(videoPath);
            player.setFullScreenOnly(false);
            player.playInFullScreen(true);
        }
    }

    public void normalStart(){
        if (player != null){
            player.setVideosList(videos);
            player.setVideoIndex(videoPosition);
            player.play(videoPath);
            player.setTitle(videoPath);
            player.setFullScreenOnly(false);
            player.playInFullScreen(true);
        }
    }

    /**
     * Once a video completes, playback moves on through the same list and index that were passed
     * in. A play error only shows a toast and does not skip to the next video.
     */
    private void initPlayer() {
        player.onComplete(new Runnable() {
            @Override
            public void run() {
                // play the next video in the list, or leave when the last one is done
                if (videos !=null && videos.size() > 0 && videoPosition <= videos.size() - 2){
                    // The condition means a next index exists. With 5 videos, positions 0 to 3
                    // advance, and after position 4 the activity backs out.
                    videoPosition++;
                    player.setVideoIndex(videoPosition);
                    player.play(videos.get(videoPosition).getPath());
                    player.setTitle(videos.get(videoPosition).getPath());
                } else {
                    onBackPressed();
                }


            }
        }).onInfo(new GiraffePlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
            }
        }).onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                Toast.makeText(getApplicationContext(), "video play error",Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Handles two callers. In-app requests have no action, or no type and no scheme, and carry the
     * STREAMING and STREAMING_URL extras. Other apps send ACTION_VIEW with the link as the intent
     * data.
     */
    private void playOnlineStream(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        String scheme = intent.getScheme();
        boolean isOnlineStreaming = intent.getBooleanExtra("STREAMING",false);
        String onlineStreamingPath = intent.getStringExtra("STREAMING_URL");

        // Processing stream request from url
        if (action == null || (type == null && scheme == null)) {
            // Plays only when STREAMING is true and the URL text is not empty. Otherwise the
            // screen stays without playback.
            if (isOnlineStreaming && !onlineStreamingPath.isEmpty()){
                if (player != null) {
                    player.play(onlineStreamingPath);
                    player.setTitle(onlineStreamingPath);
                    player.setFullScreenOnly(false);
                    player.playInFullScreen(true);
                }
            }
        } else {
            // Processing stream request from other 3rd party apps
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();

                String path = uri != null ? uri.toString() : null;

                if (path != null) {
                    if (player != null) {
                        player.play(path);
                        player.setTitle(path);
                        player.setFullScreenOnly(false);
                        player.playInFullScreen(true);
                    }
                }
            }
        }
    }

    /**
     * Saves the list video's path, parent, favorite flag, name and current player position under
     * LAST_VIDEO. It does nothing for streams, where video is null. Each call starts a new thread.
     */
    private void storeCurrentVideo() {
        // read here: the player is not to be read from another thread, nor once destroyed
        final int position = player.getCurrentPosition();
        storeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (video != null && !isStreaming){
                    // Store last video
                    LastPlayVideo lastPlayVideo = new LastPlayVideo();
                    lastPlayVideo.setPath(video.getPath());
                    lastPlayVideo.setParentPath(video.getParentPath());
                    lastPlayVideo.setFavorite(video.isFavorite());
                    lastPlayVideo.setVideoName(video.getVideoName());
                    lastPlayVideo.setPosition(position);

                    SharedPreferencesManager.getInstance().putValue("LAST_VIDEO", lastPlayVideo);
                }
            }
        });

        storeThread.start();
    }

    @Override
    protected void onPause() {
        // The player is paused before the position is read, so the saved position is where
        // playback stopped.
        if (player != null) {
            player.onPause();
            // keep the list video's position, so the next play can offer to resume it
            if (videos != null && videos.size() > 0) {
                FileUtils.saveVideosSeekPosition(videos.get(videoPosition), player.getCurrentPosition());
            }
        }
        storeCurrentVideo();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        storeCurrentVideo();
        if (player != null) {
            player.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    /**
     * With forceBack set, the default back runs and nothing below applies. Otherwise the player
     * handles the press first and the current video is saved. If the player does not take it, the
     * loaded ad is shown. If no ad is loaded, the default back runs.
     */
    @Override
    public void onBackPressed() {
        if (forceBack){
            super.onBackPressed();
        }
        if (!forceBack){
            if (player != null && player.onBackPressed()) {
                storeCurrentVideo();
                return;
            }
        }

        if (mInterstitialAd.isLoaded() && !forceBack) {
            mInterstitialAd.show();
        } else if (!forceBack) {
            super.onBackPressed();
        }
    }
}
