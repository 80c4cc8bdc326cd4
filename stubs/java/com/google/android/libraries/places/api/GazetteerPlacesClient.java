// Stand-in for the Google Places SDK: the PlacesClient that Places.createClient returns. It loads
// the places of places/gazetteer.json from the class path once and answers from them: autocomplete matches the
// typed text case-insensitively against each place's name and address, fetchPlace looks a place
// up by id and fills in only the requested fields. Results come as already completed Tasks.
package com.google.android.libraries.places.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class GazetteerPlacesClient implements PlacesClient {

    private static final String GAZETTEER = "/places/gazetteer.json";
    /** Google's autocomplete returns at most five predictions. */
    private static final int MAX_PREDICTIONS = 5;

    private static List<JSONObject> entries;

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        List<JSONObject> gazetteer;
        try {
            gazetteer = gazetteer();
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
        String query = request.getQuery() == null ? "" : request.getQuery().trim();
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (query.isEmpty()) {
            return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
        }
        String needle = query.toLowerCase(Locale.ROOT);
        for (JSONObject entry : gazetteer) {
            if (predictions.size() >= MAX_PREDICTIONS) {
                break;
            }
            String name = entry.optString("name");
            String address = entry.optString("address");
            // Each query is a plain case-insensitive substring test over name and address, taken
            // in gazetteer order, so predictions are not ranked by relevance as Google's servers
            // rank them.
            if (name.toLowerCase(Locale.ROOT).contains(needle) || address.toLowerCase(Locale.ROOT).contains(needle)) {
                predictions.add(new AutocompletePrediction(entry.optString("id"), name, address, query));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        List<JSONObject> gazetteer;
        try {
            gazetteer = gazetteer();
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
        List<Place.Field> fields = request.getPlaceFields();
        for (JSONObject entry : gazetteer) {
            if (entry.optString("id").equals(request.getPlaceId())) {
                Place place = new Place(
                        fields.contains(Place.Field.ID) ? entry.optString("id") : null,
                        fields.contains(Place.Field.NAME) ? entry.optString("name") : null,
                        fields.contains(Place.Field.ADDRESS) ? entry.optString("address") : null,
                        fields.contains(Place.Field.LAT_LNG)
                                ? new LatLng(entry.optDouble("lat"), entry.optDouble("lng")) : null);
                return Tasks.forResult(new FetchPlaceResponse(place));
            }
        }
        return Tasks.forException(new ApiException(
                new Status(CommonStatusCodes.ERROR, "NOT_FOUND: no place with id " + request.getPlaceId())));
    }

    private static synchronized List<JSONObject> gazetteer() throws IOException, JSONException {
        if (entries == null) {
            InputStream in = GazetteerPlacesClient.class.getResourceAsStream(GAZETTEER);
            if (in == null) {
                throw new IOException(GAZETTEER + " is not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            JSONArray array = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("places");
            List<JSONObject> loaded = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                loaded.add(array.getJSONObject(i));
            }
            entries = Collections.unmodifiableList(loaded);
        }
        return entries;
    }
}
