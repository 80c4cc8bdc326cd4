/*
 * Plays one video full screen, chosen by the "videoType" and "videoUrl" extras: an HTML5 stream in
 * a VideoView, a Vimeo embed page in a WebView, or a YouTube video in a YouTubePlayerView. It
 * extends YouTubeBaseActivity, which hosts the YouTubePlayerView. onCreate must run init,
 * getTheVideoDetails and playVideoOnFullScreen in that order, because the dispatch needs the views
 * found and the extras read. An unrecognised type or missing URL shows the empty-screen image
 * instead.
 */
package com.belratec.medq.Activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.belratec.medq.R;
import com.belratec.medq.Utils.VideoConfig;

public class VideoViewActivity extends YouTubeBaseActivity {
    private String mVideoType;
    private String mVideoUrl;
    /**
     * Kept as a field; its success callback loads the extracted YouTube id once the player is
     * ready.
     */
    YouTubePlayer.OnInitializedListener mOnInitializedListener;
    VideoView html5VideoPlayer;
    YouTubePlayerView youTubePlayerView;
    ImageView emptyVideoScreen;
    LinearLayout backButton;
    private ProgressBar progressBarForVideoPlayer;
    private int currentTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        // Fullscreen hides the status bar, and the system-bar flag lets the black status bar color
        // take effect when the bar is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
//        make status bar color black
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.black));

        backButton = findViewById(R.id.backButton);

        init();
        getTheVideoDetails();
        playVideoOnFullScreen(mVideoType, mVideoUrl);
    }


    private void init() {
        html5VideoPlayer = findViewById(R.id.html5Player);

        emptyVideoScreen = findViewById(R.id.emptyVideoScreen);

        //Progress Bar
        initProgressBar();
    }

    private void initProgressBar() {

        progressBarForVideoPlayer = findViewById(R.id.loadingVideoPlayer);
        Wave wave = new Wave();
        progressBarForVideoPlayer.setIndeterminateDrawable(wave);
    }

    private void getTheVideoDetails() {
        // Each extra is read as Serializable and cast to String; a missing extra yields null here.
        mVideoType = (String) getIntent().getSerializableExtra("videoType");
        mVideoUrl = (String) getIntent().getSerializableExtra("videoUrl");

        Log.e("videoType-->full-->", mVideoType);
        Log.e("videoUrl-->full-->", mVideoUrl);
    }


    //    /////////***LOAD Video on Full Screen Mode*****/////////
    private void playVideoOnFullScreen(String videoType, String videoUrl) {

        // Because && binds tighter than ||, all three branches group the same way: "h" plays even
        // with an empty URL, but "html5" with "" falls through, and so on, and an unmatched case
        // reaches the else branch.
        if (videoType.equals("h") || (videoType.equals("html5") && !videoUrl.equals(""))) {
            playHTML5Video(videoUrl);
        } else if (videoType.equals("v") || videoType.equals("vimeo") && !videoUrl.equals("")) {
            playVimeoOnWebView(videoUrl);
        } else if (videoType.equals("y") || videoType.equals("youtube") && !videoUrl.equals("")) {
            playYouTubeVideo(videoUrl);
        } else {
            Toast.makeText(this, "Proper Video URL is Missing", Toast.LENGTH_SHORT).show();
            // The fallback hides the VideoView and shows the placeholder image.
            html5VideoPlayer.setVisibility(View.GONE);
            emptyVideoScreen.setVisibility(View.VISIBLE);
        }


    }

    private void playHTML5Video(String videoUrl) {
        //For HTML5 video
        //Show the progressbar
        progressBarForVideoPlayer.setVisibility(View.VISIBLE);
        emptyVideoScreen.setVisibility(View.GONE);
        html5VideoPlayer.setVisibility(View.VISIBLE);

        html5VideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressBarForVideoPlayer.setVisibility(View.INVISIBLE);
            }
        });
        // The path and controller are set before start(), and the controller is anchored to the
        // VideoView so it draws over it.
        html5VideoPlayer.setVideoPath(videoUrl);  // <- set the path of the video
        MediaController mediaController = new MediaController(this);  // establish a MediaController
        html5VideoPlayer.setMediaController(mediaController);          // attach the MediaController to the VideoView
        mediaController.setAnchorView(html5VideoPlayer);              // anchor the MediaController to the VideoView
        html5VideoPlayer.start();

        MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                // Buffering start shows the spinner, and buffering end or the first rendered frame
                // hides it; true marks those codes as handled and false leaves the rest to default
                // handling.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                        progressBarForVideoPlayer.setVisibility(View.VISIBLE);
                        return true;
                    }
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                        progressBarForVideoPlayer.setVisibility(View.GONE);
                        return true;
                    }
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                        progressBarForVideoPlayer.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }

        };
        html5VideoPlayer.setOnInfoListener(onInfoToPlayStateListener);

    }

    private void playYouTubeVideo(String videoUrl) {
        //For YouTube Video
        String youTubeVideoId = VideoConfig.extractYoutubeId(videoUrl);
        youTubePlayerView = findViewById(R.id.youtubePlayer);
        youTubePlayerView.setVisibility(View.VISIBLE);
        mOnInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // loadVideo starts playback as soon as initialization succeeds.
                youTubePlayer.loadVideo(youTubeVideoId);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        };
        // Initialization completes asynchronously and reports back through mOnInitializedListener.
        youTubePlayerView.initialize(VideoConfig.getApiKey(), mOnInitializedListener);
    }

    private void playVimeoOnWebView(String videoUrl) {
        //For Vimeo

        String vimeoVideoId = VideoConfig.extractVimeoId(videoUrl);
        //View it on webView
        WebView videoPlayerView = findViewById(R.id.videoPlayerWebView);

        videoPlayerView.setBackgroundColor(getResources().getColor(R.color.black));
        videoPlayerView.setVisibility(View.VISIBLE);

        // The Vimeo player page needs JavaScript and DOM storage enabled to run.
        videoPlayerView.getSettings().setJavaScriptEnabled(true);
        videoPlayerView.getSettings().setDomStorageEnabled(true);
        videoPlayerView.getSettings().setDatabaseEnabled(true);
        videoPlayerView.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");
        videoPlayerView.getSettings().setPluginState(WebSettings.PluginState.ON);
        videoPlayerView.getSettings().setDomStorageEnabled(true);
        // Lets the autoplay=1 parameter in the URL below start playback without a tap.
        videoPlayerView.getSettings().setMediaPlaybackRequiresUserGesture(false);//To Start Video Automatically
        // The query string asks the embed to autoplay and to hide its title, byline and portrait
        // overlays.
        videoPlayerView.loadUrl("https://player.vimeo.com/video/" + vimeoVideoId + "?player_id=player&title=0&byline=0&portrait=0&autoplay=1&api=1");

    }


    //Navigation Click/////

    public void handleBackButton(View view) {
        // Takes a View so it can serve as a click handler; it runs the default back action and
        // also calls finish().
        super.onBackPressed();
        finish();
    }


    @Override
    public void onBackPressed() {
        // Calls finish() after the default back handling as well.
        super.onBackPressed();
        finish();
    }
}
