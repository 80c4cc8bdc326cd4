/*
 * Shows each TreatmentSystemModel as a grid cell with an icon loaded through Glide and a name, and
 * opens a follow-up screen when a cell is tapped. onCreateViewHolder inflates one cell layout into
 * MyViewHolder, and onBindViewHolder fills it and attaches a click listener. That listener calls
 * gotoNext, which picks the target activity from the from string given at construction. The tap
 * throttle timestamp is shared by every cell of one adapter instance, so an accepted tap on any
 * cell blocks taps on all cells for three seconds. The list passed in is held by reference, and
 * getItemCount reads its current size.
 */
package com.belratec.medq.TreatmentSystemList;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belratec.medq.Hospital.ClinicListActivity;
import com.belratec.medq.Hospital.GovtListActivity;
import com.belratec.medq.Hospital.HospitalListActivity;
import com.belratec.medq.Hospital.MultiSpecialityListActivity;
import com.belratec.medq.Hospital.PalliativeListActivity;
import com.belratec.medq.Pharmacy.PharmacyListActivity;
import com.belratec.medq.R;
import com.belratec.medq.Specialization.SpecializationListActivity;
import com.belratec.medq.Utils.ItemAnimation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TreatmentSystemAdapter extends RecyclerView.Adapter<TreatmentSystemAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<TreatmentSystemModel> dataModelArrayList;
    private final Context mContext;
    /**
     * Time of the last accepted tap, taken from SystemClock.elapsedRealtime so wall-clock changes
     * do not affect it; 0 lets the first tap pass once the device has been up for more than 3000
     * ms.
     */
    private long mLastClickTime = 0;
    ProgressBar progressBar;
    /**
     * Selects the branch in gotoNext; a value that matches no case makes a tap do nothing.
     */
    String from;
    /**
     * Highest position already animated by setAnimation; starts at -1 so position 0 counts as new.
     */
    private int lastPosition = -1;

    public TreatmentSystemAdapter(Context ctx, ArrayList<TreatmentSystemModel> dataModelArrayList, ProgressBar progressBar,
                                  String from) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;
        this.progressBar = progressBar;
        this.from = from;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent is still
        // passed so the cell's layout params are resolved against it.
        View view = inflater.inflate(R.layout.treatment_system_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The catch only sees exceptions thrown while the Glide request is built; the bitmap
        // itself arrives later and is fitted inside the CircleImageView.
        try {
            Glide.with(mContext)
                    .asBitmap()
                    .fitCenter()
                    .load(dataModelArrayList.get(position).getSystem_icon())
                    .into(holder.image);
            Log.e("getSystem_icon--", "-->" + dataModelArrayList.get(position).getSystem_icon());
        } catch (Exception e) {
            Log.e("e--", "-->" + e.toString());
            // Falls back to the drawable named ic_menu_doctor, resolved by name through getImage.
            Glide.with(mContext)
                    .load(getImage("ic_menu_doctor"))
                    .into(holder.image);
        }
        holder.system_name.setText(dataModelArrayList.get(position).getSystem_name());
        // Each bind replaces the listener, so a recycled holder opens the model at its most recent
        // bound position.
        holder.itemView.setOnClickListener(v -> {
            // Ignore repeated taps within 3 seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                return;
            }
            // The timestamp moves only for accepted taps, so repeated tapping does not stretch the
            // window; e.g. with taps at 10000 and 12000 ms, the second is ignored and the next
            // accepted tap is at 13000 ms or later.
            mLastClickTime = SystemClock.elapsedRealtime();
            gotoNext(dataModelArrayList.get(position));
        });
    }

    /**
     * Builds an explicit Intent for the from value, attaches the tapped model as
     * treatmentSystemModel and starts the activity. FLAG_ACTIVITY_NEW_TASK is set in every branch
     * because the activity passes an application context, and Android needs that flag to start an
     * activity from a non-Activity context. The doctor, doctor_at_home and medq_tips cases all
     * open SpecializationListActivity and differ only in the from extra they forward; the other
     * cases forward no from.
     */
    private void gotoNext(TreatmentSystemModel model) {
        switch (from) {
            case "doctor":
                Intent intent = new Intent(mContext, SpecializationListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("treatmentSystemModel", model);
                intent.putExtra("from", "doctor");
                mContext.startActivity(intent);
                break;
            case "doctor_at_home":
                Intent intent_doctor_at_home = new Intent(mContext, SpecializationListActivity.class);
                intent_doctor_at_home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_doctor_at_home.putExtra("treatmentSystemModel", model);
                intent_doctor_at_home.putExtra("from", "doctor_at_home");
                mContext.startActivity(intent_doctor_at_home);
                break;
            case "hospital":
                Intent intent_hospital = new Intent(mContext, HospitalListActivity.class);
                intent_hospital.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_hospital.putExtra("treatmentSystemModel", model);
                mContext.startActivity(intent_hospital);
                break;
            case "govt":
                Intent intent_govt = new Intent(mContext, GovtListActivity.class);
                intent_govt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_govt.putExtra("treatmentSystemModel", model);
                mContext.startActivity(intent_govt);
                break;
            case "palliative":
                Intent intent_palliative = new Intent(mContext, PalliativeListActivity.class);
                intent_palliative.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_palliative.putExtra("treatmentSystemModel", model);
                mContext.startActivity(intent_palliative);
                break;
            case "multi_speciality":
                Intent intent_multi_speciality = new Intent(mContext, MultiSpecialityListActivity.class);
                intent_multi_speciality.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_multi_speciality.putExtra("treatmentSystemModel", model);
                mContext.startActivity(intent_multi_speciality);
                break;
            case "clinic":
                Intent intent_clinic = new Intent(mContext, ClinicListActivity.class);
                intent_clinic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_clinic.putExtra("treatmentSystemModel", model);
                mContext.startActivity(intent_clinic);
                break;
            case "pharmacy":
                Intent intent_pharmacy = new Intent(mContext, PharmacyListActivity.class);
                intent_pharmacy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_pharmacy.putExtra("treatmentSystemModel", model);
                mContext.startActivity(intent_pharmacy);
                break;
            case "medq_tips":
                Intent intent_tips = new Intent(mContext, SpecializationListActivity.class);
                intent_tips.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_tips.putExtra("treatmentSystemModel", model);
                intent_tips.putExtra("from", "medq_tips");
                mContext.startActivity(intent_tips);
                break;

        }
    }

    /**
     * Resolves a drawable name to its resource id in this app's package; getIdentifier returns 0
     * when no such drawable exists.
     */
    public int getImage(String imageName) {

        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }

    /**
     * Animates a cell only the first time its position is reached while scrolling forward;
     * positions at or below lastPosition are not animated again.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position, 2);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Looks up the name and image views once per inflated cell so that binding avoids repeated
     * findViewById calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView system_name;
        CircleImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            system_name = itemView.findViewById(R.id.system_name);
            image = itemView.findViewById(R.id.image);
        }
    }
}
