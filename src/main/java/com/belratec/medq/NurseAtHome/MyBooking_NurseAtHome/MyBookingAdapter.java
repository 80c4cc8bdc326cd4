/*
 * Binds a list of nurse-at-home booking records to rows of a RecyclerView, inflating one cell per
 * record. The list passed to the constructor is kept as given; getItemCount and every bind read it
 * directly by position. Each bind fills the image, nurse name, date, time range, status badge and
 * appointment number. The status text picks the badge's label and tint, and an empty appointment
 * number is shown as a dash placeholder.
 */
package com.belratec.medq.NurseAtHome.MyBooking_NurseAtHome;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.belratec.medq.Doctors.DoctorsDetailsActivity;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class MyBookingAdapter extends RecyclerView.Adapter<MyBookingAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * Stored as the caller's list, not a copy, so the row count and each bind always reflect that
     * same list object.
     */
    private final ArrayList<MyBookingModel> dataModelArrayList;
    private int lastPosition = -1;


    public MyBookingAdapter( Context ctx, ArrayList<MyBookingModel> dataModelArrayList) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the cell's own layout params apply, and attachToRoot is false
        // because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.my_booking_cell_nurse_at_home, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // A failure thrown while building the image request is only logged, so the text fields
        // below are still bound for this row.
        try{
            Glide.with(mContext)
                    .asBitmap()
                    .centerInside()
                    .load(dataModelArrayList.get(position).getImage())
                    .into(holder.doctor_image);
        }catch (Exception e){
            Log.e("Exception--", "-->"+e.toString());
        }

        holder.doctor_name.setText(dataModelArrayList.get(position).getNurse());
        holder.date.setText(dataModelArrayList.get(position).getDate());
        // Joins the two times with a dash, e.g. from "10:00" and to "12:00" give "10:00 - 12:00".
        holder.time.setText(dataModelArrayList.get(position).getFrom_time() + " - " + dataModelArrayList.get(position).getTo_time());


        // Matching ignores case, so "PENDING" and "Pending" both match. These two values get their
        // own label and tint; any other status is shown as it came, on the cell's own grey.
        if(dataModelArrayList.get(position).getAppointment_status().toLowerCase().equals("pending")){
            holder.appointment_status.setText("Pending");
            holder.appointment_status.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.orange)));
        }else if(dataModelArrayList.get(position).getAppointment_status().toLowerCase().equals("approved")){
            holder.appointment_status.setText("Approved");
            holder.appointment_status.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.green)));
        }else {
            holder.appointment_status.setText(dataModelArrayList.get(position).getAppointment_status());
            // Every branch sets both text and tint, so a recycled cell never keeps the previous
            // row's label or colour.
            holder.appointment_status.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.grey)));
        }

        // Only an exact empty string gets the placeholder: "" shows "Appointment No :  - - ",
        // while "A12" shows "Appointment No : A12".
        if(dataModelArrayList.get(position).getAppointment_no().equals("")){
            holder.appointment_no.setText("Appointment No :  - - ");
        }else {
            holder.appointment_no.setText("Appointment No : " + dataModelArrayList.get(position).getAppointment_no());
        }

        holder.itemView.setOnClickListener(v -> gotoNext(dataModelArrayList.get(position)));
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so nothing is bound.
        return dataModelArrayList.size();
    }

    private void gotoNext(MyBookingModel currentModel) {
        Intent intent = new Intent(mContext, DoctorsDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", currentModel);
    }

    private void setAnimation(View view, int position) {
        if (position > lastPosition) {
            ItemAnimation.animate(view, position, 2);
            lastPosition = position;
        }
    }

    /**
     * Looks up each child view once when the cell is created, so binding only sets values and does
     * no view lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView doctor_image;
        TextView doctor_name, date, time,appointment_no;
        MaterialButton appointment_status;

        public MyViewHolder(View itemView) {
            super(itemView);
            doctor_image = itemView.findViewById(R.id.doctor_image);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            appointment_no = itemView.findViewById(R.id.appointment_no);
            appointment_status= itemView.findViewById(R.id.appointment_status);
            doctor_name= itemView.findViewById(R.id.doctor_name);
        }
    }


}
