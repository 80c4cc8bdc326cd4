/*
 * Lists home-visit doctors in a RecyclerView using the shared doctors_cell layout, and opens
 * DoctorsAtHomeDetailsActivity for a tapped doctor. onBindViewHolder starts Glide loads for the
 * photo and specialty logo and fills four text fields. The click listener passes that row's
 * DoctorsModel to gotoNext, which sends it as the "currentModel" extra. No rating is bound here.
 */
package com.belratec.medq.Doctors;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class DoctorsAtHomeAdapter extends RecyclerView.Adapter<DoctorsAtHomeAdapter.MyViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Kept by reference, so changes to the caller's list show after the adapter is notified.
     */
    private final ArrayList<DoctorsModel> dataModelArrayList;
    private final Context mContext;
    private int lastPosition = -1;

    public DoctorsAtHomeAdapter(Context ctx, ArrayList<DoctorsModel> data) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = data;
        this.mContext = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.doctors_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // A failure while starting either image load is logged, and binding carries on with the
        // text fields.
        try {
            // centerInside keeps the whole image visible, scaling it down to fit the view without
            // cropping.
            Glide.with(mContext).asBitmap().centerInside().load(dataModelArrayList.get(position).getImage()).into(holder.image);
            Glide.with(mContext).asBitmap().centerInside().load(dataModelArrayList.get(position).getSpecialist_logo()).into(holder.specialist_logo);

        } catch (Exception e) {
            Log.e("Exception--", "-->" + e.toString());
        }

        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.specialist.setText(dataModelArrayList.get(position).getSpecialist());
        holder.qualification.setText(dataModelArrayList.get(position).getQualification());
        holder.location.setText(dataModelArrayList.get(position).getLocation());

        holder.itemView.setOnClickListener(view -> {
            // The position captured at bind time picks the model when the tap happens.
            DoctorsModel currentModel = dataModelArrayList.get(position);
            gotoNext(currentModel);
        });


    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only these six views are looked up. The inflated cell is the same doctors_cell used by
         * the full doctors list, but this holder reads no rating bar.
         */
        TextView name, specialist, qualification, location;
        ImageView image, specialist_logo;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            specialist = itemView.findViewById(R.id.specialist);
            qualification = itemView.findViewById(R.id.qualification);
            image = itemView.findViewById(R.id.image);
            specialist_logo = itemView.findViewById(R.id.specialist_logo);
            location = itemView.findViewById(R.id.location);
        }
    }

    private void gotoNext(DoctorsModel currentModel) {
        // This is the one step that differs from the general doctors list: taps open
        // DoctorsAtHomeDetailsActivity. NEW_TASK lets a Context that is not an Activity start it,
        // and putExtra requires DoctorsModel to be Serializable or Parcelable.
        Intent intent = new Intent(mContext, DoctorsAtHomeDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", currentModel);
        mContext.startActivity(intent);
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
