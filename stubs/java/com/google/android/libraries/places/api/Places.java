// Stand-in for the Google Places SDK (only versions whose dependencies do not resolve here are
// served): its entry point. Clients answer from a small bundled gazetteer of places in Kerala
// (places/gazetteer.json on the class path) instead of Google's servers; the API key is kept but
// not checked.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static volatile String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new GazetteerPlacesClient();
    }
}
