/*
 * Lists the signed-in patient's bookings in a one-column grid. onCreateView and onResume both
 * check MyAppUtils.getIsLoggedIn. When logged in, loggedInView reads the auth token and, if
 * NetworkCheck reports a connection, fetch_data requests the bookings. The reply arrives as a raw
 * string, is parsed in onResponse, and populate_data turns each entry of data.bookings into a
 * MyBookingModel for a new MyBookingAdapter. placeholder_nodata stands in for logged-out, failed
 * and empty results alike.
 */
package com.belratec.medq.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.medq.Doctors.MyBooking.MyBookingAdapter;
import com.belratec.medq.Doctors.MyBooking.MyBookingModel;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.MyAppUtils;
import com.belratec.medq.Utils.NetworkCheck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class BookingFragment extends Fragment {
    private static final String TAG = "BookingFragment";
    /**
     * Set in onAttach; every login check, toast and adapter below depends on it.
     */
    private Context mContext;
    RelativeLayout signInPlaceholder,placeholder_nodata;
    MyBookingAdapter myBookingAdapter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    View view;
    /**
     * Refreshed in loggedInView before each fetch, so fetch_data always sends the current token.
     */
    String token;

    public BookingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.booking_fragment, container, false);
        init(view);
        // onResume runs the same branch, so a logged-in first display requests the bookings twice.
        if (MyAppUtils.getIsLoggedIn(mContext)) {
            loggedInView();
        } else {
            loggedOutView();
        }
        return view;
    }



    private void fetch_data() {
        progressBar.setVisibility(View.VISIBLE);


        // The scalars converter hands back the body as a plain String for manual JSON parsing.
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class);

        Call<String> call = api.getBookingsByPatient(token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("fetch_data","-->fetch_data");
                Log.e("call-->","-->"+call.request());
                Log.e("response-->","-->"+response.body());


                // A non-2xx reply shows the placeholder; a 2xx reply with a null body leaves the
                // views as they were.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            // Status "1" carries "data" and status "0" carries a message to toast.
                            // Any other value does nothing visible, and a missing key throws and
                            // is logged by the catch below.
                            if (obj.getString("status").equals("1")){
                                populate_data(obj.getJSONObject("data"));

                            }else if(obj.getString("status").equals("0")){
                                Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("ee-->",e.toString());
                        }
                    }

                }else{
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                // Placed after both branches so the spinner goes away on every response path,
                // including caught exceptions.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                Log.e("t-->", "-->" + t.toString());
                progressBar.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);

            }
        });
    }



    private void populate_data(JSONObject data) {
        // A fresh list per response means a reload replaces rows rather than appending to them.
        ArrayList<MyBookingModel> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("bookings");
            for(int i=0; i < jsonArray.length();i++){
                MyBookingModel myBookingModel = new MyBookingModel();

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // optString yields "" for a missing field, so a partial entry still becomes a row;
                // the doctor's name is read from "name" and the picture from "image".
                myBookingModel.setId(jsonObject.optString("id"));
                myBookingModel.setDate(jsonObject.optString("date"));
                myBookingModel.setFrom_time(jsonObject.optString("from_time"));
                myBookingModel.setTo_time(jsonObject.optString("to_time"));
                myBookingModel.setAppointment_no(jsonObject.optString("appointment_no"));

                myBookingModel.setAppointment_status(jsonObject.optString("appointment_status"));
                myBookingModel.setDoctor_id(jsonObject.optString("doctor_id"));
                myBookingModel.setDoctor_name(jsonObject.optString("name"));
                myBookingModel.setSpecialist(jsonObject.optString("specialist"));
                myBookingModel.setDoctor_image(jsonObject.optString("image"));


                arrayList.add(myBookingModel);
            }
            // An empty "bookings" array shows the placeholder and hides the earlier bookings.
            if (arrayList.size() > 0){
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter and layout manager replace the previous ones on every non-empty
                // load.
                myBookingAdapter = new MyBookingAdapter(mContext, arrayList);
                recyclerView.setAdapter(myBookingAdapter);
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
                recyclerView.setLayoutManager(layoutManager);

                placeholder_nodata.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }


        } catch (JSONException e) {
            // A missing "bookings" array or a non-object entry lands here and shows the
            // placeholder, while the recycler keeps its current visibility and rows.
            Log.e("e-->","populate_data-->"+e.toString());

            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyAppUtils.getIsLoggedIn(mContext)) {
            loggedInView();
        } else {
            loggedOutView();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    void init(View view) {
        placeholder_nodata = view.findViewById(R.id.placeholder_nodata);
        signInPlaceholder = view.findViewById(R.id.signInPlaceHolder);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
    }

    private void loggedInView() {
        token = MyAppUtils.getAuthToken(mContext);
        signInPlaceholder.setVisibility(View.GONE);
        // Both placeholders are hidden before fetching so that an earlier no-data state does not
        // cover new results.
        placeholder_nodata.setVisibility(View.GONE);

        // When offline, only a toast appears and whatever list is already shown stays.
        if (NetworkCheck.isConnect(mContext)){
            fetch_data();
        }else{
            Toast.makeText(mContext, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void loggedOutView() {
        // Only the no-data placeholder is shown; signInPlaceholder is left unchanged.
        placeholder_nodata.setVisibility(View.VISIBLE);
    }
}
