/*
 * Binds doctors into the compact doctors_cell_dash layout, showing a photo, specialty logo, name,
 * specialty and star rating, and opens DoctorsDetailsActivity for a tapped doctor. The ratings
 * bind the same way as in the full doctors list, and gotoNext carries the DoctorsModel under
 * "currentModel".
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

public class DoctorsAdapter_dash extends RecyclerView.Adapter<DoctorsAdapter_dash.MyViewHolder> {
    private final LayoutInflater inflater;
    /**
     * The caller's list itself is kept, not a copy.
     */
    private final ArrayList<DoctorsModel> dataModelArrayList;
    private final Context mContext;
    private int lastPosition = -1;
    private boolean on_attach = true;

    public DoctorsAdapter_dash(Context ctx, ArrayList<DoctorsModel> data) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = data;
        this.mContext = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.doctors_cell_dash, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        try {
            // The doctor photo uses optionalCenterCrop and so may be cropped to fill the view. The
            // specialty logo below uses centerInside and always fits whole.
            Glide.with(mContext).asBitmap().optionalCenterCrop().load(dataModelArrayList.get(position).getImage()).into(holder.image);
            Glide.with(mContext).asBitmap().centerInside().load(dataModelArrayList.get(position).getSpecialist_logo()).into(holder.specialist_logo);
        } catch (Exception e) {
            Log.e("Exception--", "-->" + e.toString());
        }

        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.specialist.setText(dataModelArrayList.get(position).getSpecialist());
        try {
            // The bar is cleared first, so an empty, null or unparsable rating shows no stars
            // rather than the value from this holder's previous bind.
            holder.rb_rating.setRating(0);
            if (dataModelArrayList.get(position).getRating() != null && !dataModelArrayList.get(position).getRating().equals("")){
                // A value such as "4.5" gives four and a half stars. A value like "abc" throws
                // NumberFormatException, which is caught below.
                holder.rb_rating.setRating(Float.parseFloat(dataModelArrayList.get(position).getRating()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(view -> {
            // The row's model is looked up from the list when the cell is clicked, not when it is
            // bound.
            DoctorsModel currentModel = dataModelArrayList.get(position);
            gotoNext(currentModel);
        });


    }

    /**
     * Declared as an inner class rather than a static one, so each holder keeps a reference to its
     * adapter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, specialist;
        ImageView image, specialist_logo;
        RatingBar rb_rating;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            specialist = itemView.findViewById(R.id.specialist);
            image = itemView.findViewById(R.id.image);
            specialist_logo = itemView.findViewById(R.id.specialist_logo);
            rb_rating = itemView.findViewById(R.id.rb_rating);
        }
    }

    /**
     * Uses the same target activity and extra key as the full doctors list, so both lists open the
     * same details screen. NEW_TASK is required when mContext is not an Activity.
     */
    private void gotoNext(DoctorsModel currentModel) {
        Intent intent = new Intent(mContext, DoctorsDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", currentModel);
        mContext.startActivity(intent);
    }

    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, 2);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }
}
