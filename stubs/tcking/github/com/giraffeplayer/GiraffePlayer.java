// Stand-in for the video player library, which no registry here serves: a plain player built on
// the platform's VideoView, with only the members the app calls.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lannedex.max.common.models.Video;

import java.util.List;

public class GiraffePlayer {

    private final Activity activity;
    private final VideoView videoView;
    private final TextView titleView;

    private List<Video> videos;
    private int videoIndex;
    private boolean fullScreenOnly;
    private boolean fullScreen;

    private Runnable completeListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;

    public GiraffePlayer(Activity activity) {
        this.activity = activity;

        // the video centred on black, the title along the top
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(activity);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(16, 16, 16, 16);
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // done with the last of its list, it leaves full screen: a back press then leaves
                if (videos == null || videoIndex >= videos.size() - 1) {
                    playInFullScreen(false);
                }
                completeListener.run();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                infoListener.onInfo(what, extra);
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                errorListener.onError(what, extra);
                // handled, so the VideoView shows no dialog of its own
                return true;
            }
        });
    }

    // a file path or a URL
    public void play(String path) {
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * showControlPanel is ignored here, as this stub builds no control panel, while the library's
     * player can show its controls on a seek.
     */
    public void seekTo(int position, boolean showControlPanel) {
        videoView.seekTo(position);
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void setVideosList(List<Video> videos) {
        this.videos = videos;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public void setFullScreenOnly(boolean fullScreenOnly) {
        this.fullScreenOnly = fullScreenOnly;
    }

    public void playInFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        applyFullScreen();
    }

    private void applyFullScreen() {
        if (fullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public GiraffePlayer onComplete(Runnable completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    public GiraffePlayer onInfo(OnInfoListener infoListener) {
        this.infoListener = infoListener;
        return this;
    }

    public GiraffePlayer onError(OnErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public void onPause() {
        videoView.pause();
    }

    public void onResume() {
        videoView.start();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        applyFullScreen();
    }

    // leaves full screen first, unless full screen is all there is
    public boolean onBackPressed() {
        if (fullScreen && !fullScreenOnly) {
            playInFullScreen(false);
            return true;
        }
        return false;
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }
}
