/*
 * Binds each booking in a list to a cell of the booking screen's RecyclerView, filling the
 * doctor's photo, name, specialty, date, time span, status badge and appointment number. The list
 * passed to the constructor is kept by reference, and getItemCount reads its size each time it is
 * called. onCreateViewHolder inflates a cell and wraps it in MyViewHolder, which looks up the
 * cell's views once. onBindViewHolder then copies one model's fields into those cached views,
 * choosing the badge text and tint from the status string.
 */
package com.belratec.medq.Doctors.MyBooking_DocAtHome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.belratec.medq.Doctors.DoctorsDetailsActivity;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class MyBookingAdapter extends RecyclerView.Adapter<MyBookingAdapter.MyViewHolder> {

    /**
     * Held as given, not copied, so the adapter sees whatever the caller's list holds when a cell
     * is bound.
     */
    private final ArrayList<MyBookingModel> dataModelArrayList;
    private final LayoutInflater inflater;
    private final Context mContext;
    private int lastPosition = -1;

    public MyBookingAdapter(Context ctx, ArrayList<MyBookingModel> dataModelArrayList){

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the cell itself; passing parent still
        // gives the inflated root the parent's layout params.
        View view = inflater.inflate(R.layout.my_booking_cell_doctor, parent, false);
        return new MyBookingAdapter.MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyBookingAdapter.MyViewHolder holder, final int position) {

        // Any exception from starting the image load is only logged, so the text fields below are
        // still filled when the photo fails. centerInside scales the image down to fit the view
        // without cropping.
        try {
            Glide.with(mContext).asBitmap()
                    .centerInside()
                    .load(dataModelArrayList.get(position).getDoctor_image())
                    .into(holder.doctor_image);
        }catch (Exception e){
            Log.e("Exception--", "-->"+e.toString());
        }

        holder.doctor_name.setText(dataModelArrayList.get(position).getDoctor_name());
        holder.specialist.setText(dataModelArrayList.get(position).getSpecialist());
        holder.date.setText(dataModelArrayList.get(position).getDate());
        // The two times are joined with a spaced dash, so "10:00" and "10:30" show as "10:00 -
        // 10:30".
        holder.time.setText(dataModelArrayList.get(position).getFrom_time()+" - "+
                dataModelArrayList.get(position).getTo_time());

        // Matching ignores case. "pending" and "approved" get their own label and tint; any other
        // status is shown as it came, on the cell's own grey.
        if (dataModelArrayList.get(position).getAppointment_status().toLowerCase().equals("pending")){
            holder.appointment_status.setText("Pending");
            holder.appointment_status.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().
                    getColor(R.color.orange)));
        }else if (dataModelArrayList.get(position).getAppointment_status().toLowerCase().equals("approved")){
            holder.appointment_status.setText("Approved");
            holder.appointment_status.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().
                    getColor(R.color.green)));
        }else {
            holder.appointment_status.setText(dataModelArrayList.get(position).getAppointment_status());
            holder.appointment_status.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.grey)));
        }

        // An empty number, such as one from a booking that had no appointment_no, shows dashes
        // instead of an empty label.
        if (dataModelArrayList.get(position).getAppointment_no().equals("")){
            holder.appointment_no.setText("Appointment No :  - - ");
        }else {
            holder.appointment_no.setText("Appointment No : "+dataModelArrayList.get(position).
                    getAppointment_no());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext(dataModelArrayList.get(position));
            }
        });
    }

    private void gotoNext(MyBookingModel model) {

        Intent i = new Intent(mContext, DoctorsDetailsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("currentModel", model);
    }

    private void setAnimation(View view, int position) {

        if (position > lastPosition)
        {
            ItemAnimation.animate(view,position, 2);
            lastPosition=position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Caches the cell's views when the cell is inflated, so each bind reuses these references
     * instead of searching the view tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView doctor_image;
        TextView date, time,appointment_no;
        MaterialButton appointment_status;
        TextView doctor_name, specialist;

        public MyViewHolder(View view) {
            super(view);


            doctor_image = view.findViewById(R.id.doctor_image);
            date = view.findViewById(R.id.date);
            time = view.findViewById(R.id.time);
            appointment_no = view.findViewById(R.id.appointment_no);
            appointment_status = view.findViewById(R.id.appointment_status);
            doctor_name = view.findViewById(R.id.doctor_name);
            specialist = view.findViewById(R.id.specialist);
        }
    }
}
