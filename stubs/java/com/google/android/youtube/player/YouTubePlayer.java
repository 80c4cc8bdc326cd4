// Stand-in for the YouTube Android Player API (a standalone jar, not served by any registry): the
// player handed to OnInitializedListener, with the members the app uses.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video with this YouTube id and starts it. */
    void loadVideo(String videoId);

    /** Something that can initialise a player, such as YouTubePlayerView. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
