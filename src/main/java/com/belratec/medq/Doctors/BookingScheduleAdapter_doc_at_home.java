/*
 * Shows a doctor's schedule slots in a RecyclerView and books a slot when a logged-in user taps
 * its button. Each cell shows the slot's date, day name and time range. onCreateViewHolder
 * inflates booking_schedule_cell, onBindViewHolder binds the row and its click listener, and
 * book_the_schedule sends the request through Api.bookHomeDoctor. A user who is not logged in is
 * shown a Toast and sent to LoginActivity.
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

public class BookingScheduleAdapter_doc_at_home extends RecyclerView.Adapter<BookingScheduleAdapter_doc_at_home.MyViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Kept by reference, so the adapter always binds the caller's current list contents.
     */
    private final ArrayList<BookingScheduleModel> dataModelArrayList;
    private final Context mContext;
    private int lastPosition = -1;

    public BookingScheduleAdapter_doc_at_home(Context ctx, ArrayList<BookingScheduleModel> data) {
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
        // This row also fills day_name, which this adapter's holder looks up in the cell.
        holder.day_name.setText(dataModelArrayList.get(position).getDay_name());
        // Shows the range as the from and to times joined by " - ", for example "09:00 - 09:30".
        holder.time.setText(dataModelArrayList.get(position).getFrom_time()+" - "+dataModelArrayList.get(position).getTo_time());

        holder.btn_book.setOnClickListener(view -> {

            if (MyAppUtils.getIsLoggedIn(mContext)){
                // Every tap books with "1" as the consultation type argument.
                book_the_schedule(dataModelArrayList.get(position),"1");
            }else {

                Toast.makeText(mContext, "Please Login for Booking", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, LoginActivity.class);
                // Android needs NEW_TASK to start an Activity from a Context that is not itself an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        });



    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * day_name is the one view this holder adds beyond the booking_schedule_cell views used
         * elsewhere.
         */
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


    /**
     * Unlike the in-clinic booking, this request carries the slot's schedule id, an empty string,
     * the slot's doctor id and its date, together with the stored token. A fresh Retrofit client
     * with the scalars converter returns the body as a String, which is then read as JSON. The
     * call is asynchronous, so any feedback comes later through a Toast.
     */
    private void book_the_schedule(BookingScheduleModel bookingScheduleModel, String consultation_type_id) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // Falls back to the literal "token" when no token has been saved.
        String token = sharedPreferences.getString("token", "token");


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        api.bookHomeDoctor(bookingScheduleModel.getSchedule_id(),"",bookingScheduleModel.getDoctor_id(),bookingScheduleModel.getDate(),token)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        Log.e("bookAppointment", "-->bookAppointment");
                        Log.e("call-->", "-->" + call.request());
                        Log.e("response-->", "-->" + response.body());

                        if (response.isSuccessful()) {
                            // A successful reply with an empty (null) body ends silently.
                            if (response.body() != null) {


                                try {
                                    JSONObject mainObject = new JSONObject(response.body());

                                    // Only status "1" or status "0" shows the message. Other
                                    // values show nothing, and missing keys or text that is not
                                    // JSON are caught and logged.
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
                            // An HTTP error status gets the same Toast as a failed connection.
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
