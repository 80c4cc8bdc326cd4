// Stand-in for the YouTube Android Player API (a standalone jar, not served by any registry): why
// a player could not be initialised. The stand-in player always initialises, so the app receives
// none of these; SUCCESS is the only value.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
