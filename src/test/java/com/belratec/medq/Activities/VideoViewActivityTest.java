/*
 * Opens VideoViewActivity with a videoType and a videoUrl extra for each case and checks which
 * player view it shows. An html5 URL goes to a VideoView with that URL as its path. A vimeo URL
 * goes to a WebView loading a player URL. A youtube URL goes to a YouTubePlayerView. An empty URL
 * gives a toast and the empty screen, with html5Player hidden. All four cases run in one test,
 * each on a fresh activity from play.
 */
package com.belratec.medq.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    /** The app's Api reads the backend's address once, so every test class starts the backend first. */
    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The player as a tip's video icon opens it. */
    private static VideoViewActivity play(String type, String url) {
        // An explicit intent naming VideoViewActivity, carrying the type and URL as string extras.
        return AppTestSupport.start(VideoViewActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), VideoViewActivity.class)
                        .putExtra("videoType", type).putExtra("videoUrl", url));
    }

    @Test
    public void eachKindOfUrlPlaysInItsPlayerAndNoUrlSaysSo() {
        String mp4 = "https://backend.example/medq/assets/videos/stay-hydrated.mp4";
        VideoView html5 = play("html5", mp4).findViewById(R.id.html5Player);
        assertEquals(View.VISIBLE, html5.getVisibility());
        assertEquals(mp4, shadowOf(html5).getVideoPath());

        WebView vimeo = play("vimeo", "https://vimeo.com/76979871").findViewById(R.id.videoPlayerWebView);
        assertEquals(View.VISIBLE, vimeo.getVisibility());
        // The number from the vimeo.com link reappears in the player.vimeo.com/video/ path,
        // followed by fixed query parameters.
        assertEquals("https://player.vimeo.com/video/76979871?player_id=player&title=0&byline=0&portrait=0&autoplay=1&api=1",
                shadowOf(vimeo).getLastLoadedUrl());

        YouTubePlayerView youtube = play("youtube", "https://www.youtube.com/watch?v=Xk4YQ2z1aB0").findViewById(R.id.youtubePlayer);
        assertEquals(View.VISIBLE, youtube.getVisibility());
        // The view's first child names the id Xk4YQ2z1aB0 taken from the link's v parameter.
        assertEquals("\u25B6 YouTube video Xk4YQ2z1aB0", ((TextView) youtube.getChildAt(0)).getText().toString());

        // The type is youtube, but an empty URL still leads to the empty screen and a toast, so
        // the type alone does not pick a player.
        VideoViewActivity missing = play("youtube", "");
        assertEquals("Proper Video URL is Missing", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, missing.findViewById(R.id.emptyVideoScreen).getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.html5Player).getVisibility());
    }
}
