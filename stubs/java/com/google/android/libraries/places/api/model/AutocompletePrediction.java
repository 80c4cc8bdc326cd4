// Stand-in for the Google Places SDK (its served versions do not resolve here): one autocomplete
// suggestion. Its texts come back as spans in which the given style marks where the typed text
// matches (case-insensitively); toString() is the full text, so a plain ArrayAdapter shows it.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String query;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText == null ? "" : secondaryText;
        this.query = query == null ? "" : query;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The place's name, then its address. */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        String full = secondaryText.isEmpty() ? primaryText : primaryText + ", " + secondaryText;
        return highlight(full, matchStyle);
    }

    private SpannableString highlight(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        if (matchStyle == null || query.isEmpty()) {
            return spannable;
        }
        String haystack = text.toLowerCase(Locale.ROOT);
        String needle = query.toLowerCase(Locale.ROOT);
        int from = haystack.indexOf(needle);
        while (from >= 0) {
            spannable.setSpan(CharacterStyle.wrap(matchStyle), from, from + needle.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = haystack.indexOf(needle, from + needle.length());
        }
        return spannable;
    }

    @Override
    public String toString() {
        return getFullText(null).toString();
    }
}
