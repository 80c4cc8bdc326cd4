/*
 * Lists doctors in a RecyclerView using the doctors_cell layout, and opens DoctorsDetailsActivity
 * for the tapped doctor. onBindViewHolder starts Glide loads for the photo and specialty logo,
 * then fills the name, specialty, qualification and location text and the star rating. The click
 * listener hands that row's DoctorsModel to gotoNext, which passes it on as an Intent extra.
 */
package com.belratec.medq.Doctors;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class DoctorsAdapter extends RecyclerView.Adapter<DoctorsAdapter.MyViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    private final ArrayList<DoctorsModel> dataModelArrayList;
    private final Context mContext;
    private int lastPosition = -1;

    public DoctorsAdapter(Context ctx, ArrayList<DoctorsModel> data) {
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
        // If starting either image load throws, the exception is logged, and the text and rating
        // below are still bound.
        try {
            // centerInside scales the bitmap down to fit inside the view without cropping. Loading
            // into a recycled holder's ImageView replaces that view's earlier Glide request.
            Glide.with(mContext).asBitmap().centerInside().load(dataModelArrayList.get(position).getImage()).into(holder.image);
            Glide.with(mContext).asBitmap().centerInside().load(dataModelArrayList.get(position).getSpecialist_logo()).into(holder.specialist_logo);

        } catch (Exception e) {
            Log.e("Exception--", "-->" + e.toString());
        }

        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.specialist.setText(dataModelArrayList.get(position).getSpecialist());
        holder.qualification.setText(dataModelArrayList.get(position).getQualification());
        holder.location.setText(dataModelArrayList.get(position).getLocation());

        try {

            // The bar is cleared first, so a null or empty rating shows no stars rather than the
            // rating from a recycled holder's previous bind.
            holder.rb_rating.setRating(0);
            if (dataModelArrayList.get(position).getRating() != null && !dataModelArrayList.get(position).getRating().equals("")){
                // A non-numeric rating throws NumberFormatException, caught below, and also
                // leaves the bar cleared.
                holder.rb_rating.setRating(Float.parseFloat(dataModelArrayList.get(position).getRating()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(view -> {
            // The model is read when the tap happens, using the position captured at bind time.
            DoctorsModel currentModel = dataModelArrayList.get(position);
            gotoNext(currentModel);
        });


    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each view is found once per inflated cell, so rebinding a recycled cell does not look
         * views up again.
         */
        TextView name, specialist, qualification, location;
        ImageView image, specialist_logo;
        RatingBar rb_rating;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            specialist = itemView.findViewById(R.id.specialist);
            qualification = itemView.findViewById(R.id.qualification);
            image = itemView.findViewById(R.id.image);
            specialist_logo = itemView.findViewById(R.id.specialist_logo);
            location = itemView.findViewById(R.id.location);
            rb_rating = itemView.findViewById(R.id.rb_rating);
        }
    }

    /**
     * NEW_TASK allows the start from a Context that is not an Activity. putExtra with a model
     * object needs DoctorsModel to be Serializable or Parcelable, and the details screen reads it
     * back under the key "currentModel".
     */
    private void gotoNext(DoctorsModel currentModel) {
        Intent intent = new Intent(mContext, DoctorsDetailsActivity.class);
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
