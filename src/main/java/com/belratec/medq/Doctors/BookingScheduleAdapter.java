/*
 * Shows bookable schedule slots in a RecyclerView, each with its date, its from and to times and a
 * book button, and sends a booking request when a logged-in user taps that button.
 * onCreateViewHolder inflates booking_schedule_cell and onBindViewHolder fills it from the shared
 * list and wires the button. book_the_schedule then reads the saved token, enqueues the Api call
 * and reports the server's message in a Toast. A user who is not logged in is sent to
 * LoginActivity instead.
 */
package com.belratec.medq.Doctors;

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

public class BookingScheduleAdapter extends RecyclerView.Adapter<BookingScheduleAdapter.MyViewHolder> {
    private final LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so the caller must notify the adapter after changing
     * it.
     */
    private final ArrayList<BookingScheduleModel> dataModelArrayList;
    private final Context mContext;
    /**
     * Starts at -1 so that the first bind, at position 0, passes the check in setAnimation.
     */
    private int lastPosition = -1;

    public BookingScheduleAdapter(Context ctx, ArrayList<BookingScheduleModel> data) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = data;
        this.mContext = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.booking_schedule_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.date.setText(dataModelArrayList.get(position).getDate());
        // From and to times are joined with " - ", so "10:00" and "10:30" show as "10:00 - 10:30".
        holder.time.setText(dataModelArrayList.get(position).getFrom_time()+" - "+dataModelArrayList.get(position).getTo_time());


        setAnimation(holder.itemView, position);

        holder.btn_book.setOnClickListener(view -> {

            if (MyAppUtils.getIsLoggedIn(mContext)){
                // Consultation type "1" is sent for every booking made from this list.
                book_the_schedule(dataModelArrayList.get(position),"1");

            }else {

                Toast.makeText(mContext, "Please Login for Booking", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, LoginActivity.class);
                // NEW_TASK lets the login screen start even when mContext is not an Activity,
                // which Android otherwise rejects.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        });



    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date, time;
        NeumorphButton btn_book;

        public MyViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            btn_book = itemView.findViewById(R.id.btn_book);
        }
    }


    /**
     * Builds a Retrofit client on each call with the scalars converter, so the reply arrives as a
     * raw String and is parsed by hand. The call is enqueued, so this method returns at once and
     * the result appears only as a Toast in the callback.
     */
    private void book_the_schedule(BookingScheduleModel bookingScheduleModel, String consultation_type_id) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // If nothing is stored under "token", the literal string "token" is sent instead.
        String token = sharedPreferences.getString("token", "token");


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        api.bookAppoinment(bookingScheduleModel.getSchedule_id(), consultation_type_id, token)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        Log.e("bookAppointment", "-->bookAppointment");
                        Log.e("call-->", "-->" + call.request());
                        Log.e("response-->", "-->" + response.body());

                        if (response.isSuccessful()) {
                            // A successful reply with a null body shows no Toast at all.
                            if (response.body() != null) {


                                try {
                                    JSONObject mainObject = new JSONObject(response.body());

                                    // Status "1" and status "0" both show the server's message,
                                    // and any other status shows nothing. A missing key or a body
                                    // that is not JSON throws, and the exception is only logged.
                                    if (mainObject.getString("status").equals("1")){
                                        Toast.makeText(mContext, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                    else if (mainObject.getString("status").equals("0")) {
                                        Toast.makeText(mContext,  mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.e("ee-->", e.toString());
                                }
                            }
                        } else {
                            // Non-2xx replies and transport failures both end in the same "Network
                            // error.." Toast.
                            Toast.makeText(mContext, "Network error..", Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("t-->", "-->" + t.toString());
                        Toast.makeText(mContext, "Network error..", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * A cell is animated only when scrolling first reaches a higher position. After positions 0 to
     * 5 are bound, lastPosition is 5, so rebinding 3 is skipped, while binding 6 animates the cell
     * and raises lastPosition to 6.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position, 2);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }
}
