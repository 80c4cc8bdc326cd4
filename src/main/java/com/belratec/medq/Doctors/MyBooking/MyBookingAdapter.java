/*
 * Binds a list of booking records to cards in a RecyclerView. Each cell shows the doctor's photo
 * loaded through Glide, the name, specialty and date, a time range, an appointment number, and a
 * status button whose text and tint follow the status string. The constructor stores a reference
 * to the list it is given, and every bind and count reads that list. Size and positions therefore
 * stay in step only while the list is unchanged or the adapter is notified of changes.
 */
package com.belratec.medq.Doctors.MyBooking;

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

    private LayoutInflater inflater;
    private ArrayList<MyBookingModel> dataModelArrayList;
    private Context mContext;
    /**
     * Highest position animated so far; starting at -1 lets row 0 pass the position > lastPosition
     * test on its first bind.
     */
    private int lastPosition = -1;

    public MyBookingAdapter(Context mContext, ArrayList<MyBookingModel> dataModelArrayList) {
        inflater = LayoutInflater.from(mContext);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent is
        // passed only so the layout's size params resolve against it.
        View view = inflater.inflate(R.layout.my_booking_cell_doctor, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A failed image load is only logged, so the text fields below are still filled for this
        // row.
        try {
            Glide.with(mContext).asBitmap().centerInside().load(dataModelArrayList.get(position).getDoctor_image()).into(holder.doctor_image);
        }catch (Exception e){
            Log.e("Exception--","-->"+e.toString());
        }
        holder.doctor_name.setText(dataModelArrayList.get(position).getDoctor_name());
        holder.specialist.setText(dataModelArrayList.get(position).getSpecialist());
        holder.date.setText(dataModelArrayList.get(position).getDate());
        // The from and to times are joined with a spaced dash, so "10:00" and "10:30" show as
        // "10:00 - 10:30".
        holder.time.setText(dataModelArrayList.get(position).getFrom_time()+" - "+dataModelArrayList.get(position).getTo_time());
        // The status match ignores case, so "PENDING" and "pending" both show "Pending" on orange.
        // Any other value is shown as it came, on the cell's own grey.
        if (dataModelArrayList.get(position).getAppointment_status().toLowerCase().equals("pending")){
            holder.appointment_status.setText("Pending");
            holder.appointment_status.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.orange)));
        }else if (dataModelArrayList.get(position).getAppointment_status().toLowerCase().equals("approved")){
            holder.appointment_status.setText("Approved");
            holder.appointment_status.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.green)));
        }else {
            // An empty status, which optString in the list screen gives for a missing key, lands
            // here and shows blank text on grey.
            holder.appointment_status.setText(dataModelArrayList.get(position).getAppointment_status());
            holder.appointment_status.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.grey)));
        }
        holder.appointment_no.setText("Appointment No : "+dataModelArrayList.get(position).getAppointment_no());
        // The lambda keeps the position from this bind rather than asking the holder for its
        // current one, and passes the booking at that index to gotoNext.
        holder.itemView.setOnClickListener(view -> {
            gotoNext(dataModelArrayList.get(position));
        });
    }

    /**
     * Packs the tapped booking into an intent for DoctorsDetailsActivity under the key
     * "currentModel", which the receiving side has to read with the same key.
     */
    private void gotoNext(MyBookingModel mModel) {
        Intent intent= new Intent(mContext, DoctorsDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", mModel);
    }

    /**
     * Rows animate only when scrolling reaches a new highest position, so scrolling back up shows
     * earlier rows without animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position , 2);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list given at construction; if that list is changed, the adapter must be
        // notified or counts and binds fall out of step.
        return dataModelArrayList.size();
    }

    /**
     * Looks up the cell's views once per inflated layout so binds don't repeat findViewById; the
     * fields are package-private so onBindViewHolder reads them directly.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView doctor_image;
        TextView doctor_name,specialist,date,time,appointment_no;
        MaterialButton appointment_status;

        public MyViewHolder(View itemView) {
            super(itemView);
            doctor_image = itemView.findViewById(R.id.doctor_image);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            appointment_no = itemView.findViewById(R.id.appointment_no);
            appointment_status = itemView.findViewById(R.id.appointment_status);
            doctor_name = itemView.findViewById(R.id.doctor_name);
            specialist = itemView.findViewById(R.id.specialist);
        }
    }
}
