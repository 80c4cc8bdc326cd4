/*
 * Shows each specialization as a grid cell with its icon and name, and on tap opens a next screen
 * chosen by the from string given at construction. The list passed in is read directly by
 * position, so the caller owns it and builds a new adapter for each new list. onBindViewHolder
 * loads the icon with Glide, sets the name, and installs a click listener that passes a shared tap
 * debounce before gotoNext builds an Intent for the screen that matches from.
 */
package com.belratec.medq.Specialization;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belratec.medq.Doctors.DoctorsAtHomeListActivity;
import com.belratec.medq.Doctors.DoctorsListActivity;
import com.belratec.medq.MediTips.MediTipsListActivity;
import com.belratec.medq.R;
import com.belratec.medq.Speciality.SpecialityDoctorAndHospitalListActivity;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class SpecializationAdapter extends RecyclerView.Adapter<SpecializationAdapter.MyViewHolder> {
    private final ArrayList<SpecializationModel> dataModelArrayList;
    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * Elapsed-realtime of the last accepted tap. One value serves every row, so a tap on any cell
     * within a second of an accepted tap on another cell is also dropped.
     */
    private long mLastClickTime = 0;
    ProgressBar progressBar;
    private int lastPosition = -1;
    private boolean on_attach = true;
    String from="";
    public SpecializationAdapter(Context ctx, ArrayList<SpecializationModel> dataModelArrayList, ProgressBar progressBar,String from) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.progressBar = progressBar;
        this.from=from;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.specialization_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // If setting up the Glide request for the remote icon throws, the cell gets the drawable
        // found by getImage instead.
        try {
            Glide.with(mContext)
                    .asBitmap()
                    .fitCenter()
                    .load(dataModelArrayList.get(position).getSpecialist_icon())
                    .into((holder.specialist_icon));
        } catch (Exception e) {
            // Fall back to the bundled default icon
            Glide.with(mContext)
                    .load(getImage("cardio"))
                    .into(holder.specialist_icon);
        }
        holder.specialist_name.setText(dataModelArrayList.get(position).getSpecialist_name());
        holder.itemView.setOnClickListener(view ->
        {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            // Example: an accepted tap at 5000 ms stores 5000. A tap at 5600 gives 600 and is
            // ignored; one at 6100 gives 1100, so it is accepted and stored.
            mLastClickTime = SystemClock.elapsedRealtime();

            gotoNext(dataModelArrayList.get(position));
        });
    }

    /**
     * Compares from against four fixed values. Any other value, including an empty string, makes a
     * tap do nothing.
     */
    private void gotoNext(SpecializationModel model) {
        if(from.equals("doctor")){
            Intent intent = new Intent(mContext, DoctorsListActivity.class);
            // The context may be the application context, which is what the list activity passes,
            // and Android requires this flag to start an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("specializationModel", model);
            intent.putExtra("from", "specialization");
            mContext.startActivity(intent);
        }else if(from.equals("doctor_at_home")){
            Intent intent = new Intent(mContext, DoctorsAtHomeListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("specializationModel", model);
            intent.putExtra("from", "specialization");
            mContext.startActivity(intent);
        }else if(from.equals("multi_speciality")) {
            Intent intent = new Intent(mContext, SpecialityDoctorAndHospitalListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This target gets only the id under sp_id. The other three get the whole model as a
            // Serializable extra under specializationModel, and all four mark the origin as
            // specialization.
            intent.putExtra("sp_id", model.getId());
            intent.putExtra("from", "specialization");
            mContext.startActivity(intent);
        }else if(from.equals("medq_tips")) {
            Intent intent = new Intent(mContext, MediTipsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("specializationModel", model);
            intent.putExtra("from", "specialization");
            mContext.startActivity(intent);
        }


    }

    /**
     * Resolves a drawable by file name in this app's package; getIdentifier returns 0 when no
     * drawable has that name.
     */
    public int getImage(String image) {
        return mContext.getResources().getIdentifier(image, "drawable", mContext.getPackageName());
    }
    private void setAnimation(View viewToAnimate, final int position) {
        if (position > this.lastPosition) {
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, 2);
            this.lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView specialist_name;
        ImageView specialist_icon;


        public MyViewHolder(View itemView) {
            super(itemView);

            specialist_name = itemView.findViewById(R.id.specialist_name);
            specialist_icon = itemView.findViewById(R.id.specialist_icon);

        }
    }
}
