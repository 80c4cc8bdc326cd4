package com.belratec.medq.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Place suggestions for an AutoCompleteTextView. The typed text is sent to Places autocomplete and
 * each row shows a prediction's full text (name, then address) with the typed part in bold. The
 * caller reads getItem(position).getPlaceId() when a row is picked.
 */
public class AutoCompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    private static final String TAG = "AutoCompleteAdapter";
    private static final long TIMEOUT_SECONDS = 60;
    private static final StyleSpan STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    private final PlacesClient placesClient;
    private final AutocompleteSessionToken sessionToken = AutocompleteSessionToken.newInstance();
    private List<AutocompletePrediction> resultList = new ArrayList<>();

    public AutoCompleteAdapter(Context context, PlacesClient placesClient) {
        super(context, android.R.layout.simple_dropdown_item_1line, android.R.id.text1);
        this.placesClient = placesClient;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        if (position < 0 || position >= resultList.size()) {
            return null;
        }
        return resultList.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        TextView textView = row.findViewById(android.R.id.text1);
        if (item != null && textView != null) {
            textView.setText(item.getFullText(STYLE_BOLD));
        }
        return row;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so waiting for the Task is allowed here.
                FilterResults results = new FilterResults();
                List<AutocompletePrediction> predictions = new ArrayList<>();
                if (constraint != null && constraint.length() > 0 && placesClient != null) {
                    predictions = getAutocomplete(constraint.toString());
                }
                results.values = predictions;
                results.count = predictions.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    resultList = (List<AutocompletePrediction>) results.values;
                } else {
                    resultList = new ArrayList<>();
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                }
                return super.convertResultToString(resultValue);
            }
        };
    }

    private List<AutocompletePrediction> getAutocomplete(String query) {
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setQuery(query)
                .setSessionToken(sessionToken)
                .build();
        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
        try {
            // performFiltering normally runs on a worker thread, where waiting is allowed. A task
            // that has already completed is read at once, so no wait (and no thread check) is needed.
            if (!task.isComplete()) {
                Tasks.await(task, TIMEOUT_SECONDS, TimeUnit.SECONDS);
            }
            if (task.isSuccessful()) {
                FindAutocompletePredictionsResponse response = task.getResult();
                if (response != null && response.getAutocompletePredictions() != null) {
                    return new ArrayList<>(response.getAutocompletePredictions());
                }
            } else {
                Log.e(TAG, "autocomplete-->" + task.getException());
            }
        } catch (Exception e) {
            Log.e(TAG, "autocomplete-->" + e.toString());
        }
        return new ArrayList<>();
    }
}
