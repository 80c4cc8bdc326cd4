/*
 * Lists one nurse's free time slots and lets a logged-in user book one. The activity passes in the
 * list of slots, and each row shows the slot's date, day name and time range. Tapping a row's book
 * button checks the login state through MyAppUtils. A logged-in user's tap goes to
 * book_the_schedule, which sends the slot id, nurse id, date and stored token through
 * Api.bookHomeNurse. The server's message is then shown as a toast. Anyone not logged in is sent
 * to LoginActivity instead.
 */
package com.belratec.medq.NurseAtHome;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.Helpers;
import com.belratec.medq.Utils.ItemAnimation;
import com.belratec.medq.Utils.MyAppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import soup.neumorphism.NeumorphButton;

public class BookingScheduleAdapter_nurse_at_home extends RecyclerView.Adapter<BookingScheduleAdapter_nurse_at_home.MyViewHolder> {

    /**
     * The caller's list is kept by reference, so getItemCount and every bind read it directly;
     * changes the caller makes to it show only after it calls a notify method.
     */
    private final ArrayList<BookingScheduleModel> dataModelArrayList;
    private final LayoutInflater inflater;
    /**
     * Used for inflating, the toasts, the shared preferences and starting LoginActivity, so it
     * must stay valid while rows can still be tapped.
     */
    private final Context mContext;
    private int lastPosition = -1;

    public BookingScheduleAdapter_nurse_at_home(Context ctx, ArrayList<BookingScheduleModel> dataModelArrayList) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false lets the cell take its layout params from the
        // RecyclerView; the RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.booking_schedule_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.date.setText(dataModelArrayList.get(position).getDate());
        holder.day_name.setText(dataModelArrayList.get(position).getDay_name());
        // Joins the two times with a spaced dash, so a slot from 09:00 to 10:00 shows as "09:00 -
        // 10:00".
        holder.time.setText(dataModelArrayList.get(position).getFrom_time() + " - " + dataModelArrayList.get(position).getTo_time());

        // The listener is set again on every bind, so a recycled holder always books the slot at
        // the position it was last bound to.
        holder.btn_book.setOnClickListener(v -> {
            if (MyAppUtils.getIsLoggedIn(mContext)) {
                book_the_schedule(dataModelArrayList.get(position), "1");
            } else {
                Toast.makeText(mContext, "Please Login for Booking", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, LoginActivity.class);
                // NEW_TASK lets startActivity work even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }
    /**
     * Builds its own Retrofit client for each tap and sends the request asynchronously. The reply
     * is handled on the callback without blocking the click.
     */
    private void book_the_schedule(BookingScheduleModel singleItem,String consultation_type_id) {
        SharedPreferences prefs = mContext.getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // The token is the one saved under "token" in the app's shared preferences.
        String token = prefs.getString("token", "token");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api app_api = retrofit.create(Api.class);
        String schedule_id = singleItem.getSchedule_id();
        String nurse_id = singleItem.getNurse_id();
        String booking_date = singleItem.getDate();


        // The nurse id comes from the row model, which the activity fills with the id of the nurse
        // on screen.
        Call<String> call = app_api.bookHomeNurse(schedule_id, "", nurse_id, booking_date, token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("bookHomeNurse", "-->bookHomeNurse");
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // A status of "1" or "0" both toast the server's own message. Any
                            // other status, or a body without "status", shows nothing; a parse
                            // error is only logged.
                            if (jsonObject.getString("status").equals("1")) {
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.getString("status").equals("0")) {
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    // Non-2xx replies and transport failures both end in the same generic toast.
                    Toast.makeText(mContext, "Network error..", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(mContext, "Network error..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Looks up the row's views once when the cell is inflated, so each bind only sets text and
     * listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date, time,day_name;
        NeumorphButton btn_book;

        public MyViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            btn_book = itemView.findViewById(R.id.btn_book);
            day_name = itemView.findViewById(R.id.day_name);
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position, 2);
            lastPosition = position;
        }
    }
}
