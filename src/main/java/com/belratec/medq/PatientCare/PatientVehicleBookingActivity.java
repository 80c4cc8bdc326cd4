/*
 * Lets a patient book a vehicle or a care visit. The screen reads a login token and a target id,
 * offers place suggestions from the Places SDK in two location fields, and collects a date and a
 * time through pickers. Picking a suggestion fetches that place asynchronously and stores its
 * name, address and coordinates in fields that the booking step reads later. The book button
 * checks the fields in turn and only then sends all stored values in one Retrofit call, closing
 * the screen when the JSON status is "1". init must run before OnClick, because the listeners are
 * attached to views that init looks up.
 */
package com.belratec.medq.PatientCare;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.AutoCompleteAdapter;
import com.belratec.medq.Utils.Helpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class PatientVehicleBookingActivity extends AppCompatActivity {

    EditText et_select_date, et_select_time;
    AutoCompleteTextView auto_from_location, auto_to_location;
    TextView tv_page_title, tv_page_sub_title;
    Button bookButton;
    /**
     * Coordinates are kept as decimal strings and each location label as name, newline, address.
     * All six start empty and only a successful place fetch sets them, so an empty label means no
     * place has been resolved yet.
     */
    String selected_from_latitude = "", selected_from_longitude = "", selected_to_latitude = "", selected_to_longitude = "", from_location = "", to_location = "";
    /**
     * Read from the "id" intent extra and sent unchanged with the booking.
     */
    String patient_care_id = "";
    /**
     * Falls back to the literal "token" when none was stored, and is sent as the first argument of
     * the booking call.
     */
    String token = "";
    PlacesClient placesClient;
    AutoCompleteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_vehicle_booking);
        // Keeps the soft keyboard hidden when the screen opens, so the focused text field does not
        // raise it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
        OnClick();
    }

    public void init() {
        SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        token = preferences.getString("token", "token");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        Intent intent = getIntent();
        patient_care_id = intent.getStringExtra("id");

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        et_select_date = findViewById(R.id.et_select_date);
        et_select_time = findViewById(R.id.et_select_time);
        auto_from_location = findViewById(R.id.auto_from_location);
        auto_to_location = findViewById(R.id.auto_to_location);
        bookButton = findViewById(R.id.bookButton);

        // The "from" extra only changes the header texts; any other value leaves the titles from
        // the layout in place.
        if (getIntent().hasExtra("from")) {
            Log.e("from", "-->" + getIntent().getStringExtra("from"));

            if (getIntent().getStringExtra("from").equals("emergency_ambulance")) {
                tv_page_title.setText("Ambulance");
                tv_page_sub_title.setText("Explore");
            } else if (getIntent().getStringExtra("from").equals("emergency_transport")) {
                tv_page_title.setText("Transport");
                tv_page_sub_title.setText("Explore");
            } else if (getIntent().getStringExtra("from").equals("patientcare")) {
                tv_page_title.setText("Patient Care");
                tv_page_sub_title.setText("Book Patient care");
            }
        }


        // With an empty key the method returns here, so placesClient stays null and no suggestions
        // are wired. from_location then stays empty, and the book button never gets past its
        // checks.
        String apiKey = getString(R.string.api_key);
        if (apiKey.isEmpty()) {
            return;
        }

        // The SDK is initialised once per process; later screens reuse it and only create their
        // own client.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        placesClient = Places.createClient(this);

        // Runs last because the adapters it builds need placesClient.
        initAutoCompleteTextView();
    }

    public void OnClick() {
        et_select_date.setOnClickListener(v -> showDateDialogue());
        et_select_time.setOnClickListener(v -> showTimeDialogue());
        // Checks run in field order and stop at the first empty field, so only one error shows at
        // a time. A place counts as filled once its picked suggestion has been fetched, since the
        // coordinates and place labels are filled only then.
        bookButton.setOnClickListener(v -> {
            if (et_select_date.getText().toString().equals("")) {
                et_select_date.setError("Please fill");
            } else if (et_select_time.getText().toString().equals("")) {
                et_select_time.setError("Please fill");
            } else if (auto_from_location.getText().toString().equals("") || from_location.equals("")) {
                auto_from_location.setError("Please fill");
            } else if (auto_to_location.getText().toString().equals("") || to_location.equals("")) {
                auto_to_location.setError("Please fill");
            } else {
                postBooking();
            }
        });
    }

    private void initAutoCompleteTextView() {
        // A threshold of 1 asks for suggestions from the first typed character.
        auto_from_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_from_location.setAdapter(adapter);
        auto_from_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // the adapter field is replaced by the destination adapter below, so read from this list
                    AutocompletePrediction autocompletePrediction = (AutocompletePrediction) adapterView.getItemAtPosition(position);
                    String placeID = null;
                    // A null prediction leaves placeID null, so no request is built and the
                    // previously stored place stays as it was.
                    if (autocompletePrediction != null) {
                        placeID = autocompletePrediction.getPlaceId();
                    }

                    // Only the fields used below are requested: name and address build the label,
                    // and LAT_LNG gives the coordinates.
                    List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                            Place.Field.LAT_LNG);
                    FetchPlaceRequest fetchPlaceRequest = null;
                    if (placeID != null) {
                        fetchPlaceRequest = FetchPlaceRequest.builder(placeID, placeFields).build();
                    }

                    if (fetchPlaceRequest != null) {
                        // The fetch is asynchronous, so the from label is "" until it succeeds,
                        // and stays "" when it fails.
                        from_location = "";
                        placesClient.fetchPlace(fetchPlaceRequest)
                                .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                                    @Override
                                    public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                                        from_location = fetchPlaceResponse.getPlace().getName() + "\n" + fetchPlaceResponse.getPlace().getAddress();

                                        // The doubles are stored as String.valueOf text, so 12.5
                                        // becomes "12.5", which matches the String parameters of
                                        // the booking call.
                                        selected_from_latitude = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().latitude);
                                        selected_from_longitude = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().longitude);
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // A failed fetch is only logged; nothing is shown to the user, and
                                // the label stays empty, which keeps the book button blocked.
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        auto_to_location.setThreshold(1);
        // Reassigning the field makes adapter hold the destination suggestions, which is why the
        // listener below can read it by position.
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_to_location.setAdapter(adapter);
        auto_to_location.setOnItemClickListener((adapterView, view, position, id) -> {
            try {
                AutocompletePrediction autocompletePrediction = adapter.getItem(position);
                String placeID = null;
                if (autocompletePrediction != null) {
                    placeID = autocompletePrediction.getPlaceId();
                }

                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                        Place.Field.LAT_LNG);
                FetchPlaceRequest fetchPlaceRequest = null;
                if (placeID != null) {
                    fetchPlaceRequest = FetchPlaceRequest.builder(placeID, placeFields).build();
                }

                if (fetchPlaceRequest != null) {
                    // Cleared before the fetch, so a pick whose fetch is still pending or has
                    // failed blocks booking until a fetch succeeds.
                    to_location = "";
                    placesClient.fetchPlace(fetchPlaceRequest)
                            .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                                @Override
                                public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                                    to_location = fetchPlaceResponse.getPlace().getName() + "\n" + fetchPlaceResponse.getPlace().getAddress();

                                    selected_to_latitude = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().latitude);
                                    selected_to_longitude = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().longitude);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void showDateDialogue() {

        final Calendar cldr = Calendar.getInstance();
        // The picker opens on today's date from the device calendar.
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        // date picker dialog
        DatePickerDialog picker = new DatePickerDialog(this,
                (view, selectedYear, monthOfYear, dayOfMonth) -> et_select_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + selectedYear), year, month, day);
        picker.show();
    }

    public void showTimeDialogue() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int sHour, int sMinute) {
                // The hour is in 24-hour form because the constructor's last argument is true.
                // Parts are not padded and the seconds are fixed at zero, so 9:05 becomes
                // "9:5:00".
                et_select_time.setText(sHour + ":" + sMinute + ":00");
            }
        }, hour, minute, true);
        timePicker.show();
    }

    private void postBooking() {
        // Every callback path below ends by dismissing this dialog.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading.....");
        dialog.show();

        // A new Retrofit instance is built for each booking. The scalars converter returns the
        // body as a raw String, which is parsed by hand below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // Arguments follow the order of the Api method: token, id, date text, time text, the two
        // labels, then the from and to coordinates.
        Call<String> call = api.bookPatientCare(token, patient_care_id, et_select_date.getText().toString(), et_select_time.getText().toString(), from_location, to_location, selected_from_latitude, selected_from_longitude, selected_to_latitude, selected_to_longitude);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // Only a successful response with a body is parsed; any other response just closes
                // the dialog without a message.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // getString throws when status or message is missing; the catch block
                            // then only logs the error and dismisses the dialog.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);
                            // Status "1" counts as success: the server message is shown long and
                            // the screen closes. Any other status shows the message briefly and
                            // keeps the form open for another try.
                            if (status.equals("1")) {
                                Toast.makeText(PatientVehicleBookingActivity.this, message, Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(PatientVehicleBookingActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                            dialog.dismiss();
                        }
                    }
                } else {
                    dialog.dismiss();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("tttt-->", "-->" + t.toString());
                dialog.dismiss();
            }
        });
    }

    public void handleBackButton(View v) {
        // Behaves like the system back press.
        super.onBackPressed();
    }
}
