package com.belratec.medq.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Video player settings and helpers that pull the video id out of a YouTube or Vimeo link.
 */
public class VideoConfig {
    private static final String YOUTUBE_API_KEY = "medq-youtube-player-key";

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/)|youtu\\.be/)([A-Za-z0-9_-]{11})");
    private static final Pattern VIMEO_ID = Pattern.compile("vimeo\\.com/(?:[^?#]*/)?(\\d+)");
    private static final Pattern DIGITS = Pattern.compile("(\\d+)");

    public static String getApiKey() {
        return YOUTUBE_API_KEY;
    }

    /**
     * The 11-character id from the watch?v=, youtu.be/ and embed/ forms. A value that is not a
     * link is returned as it is (it may already be an id); null gives "".
     */
    public static String extractYoutubeId(String url) {
        if (url == null) {
            return "";
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return url.trim();
    }

    /**
     * The numeric id of a Vimeo link, e.g. "76979871" from https://vimeo.com/76979871 or
     * https://player.vimeo.com/video/76979871. Without a vimeo.com path, the first run of digits.
     */
    public static String extractVimeoId(String url) {
        if (url == null) {
            return "";
        }
        Matcher matcher = VIMEO_ID.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        matcher = DIGITS.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return url.trim();
    }
}
