/*
 * Shows a list of FacilitiesModel items in a RecyclerView, one facilities_cell row per item, with
 * an image loaded by Glide, a title and a description. onCreateViewHolder inflates a row, and
 * MyViewHolder looks up its three views once. onBindViewHolder then fills them from the list entry
 * at that position. A tap opens ComingSoonActivity with the item as an extra. The single
 * mLastClickTime field throttles taps across the whole list, not per row.
 */
package com.belratec.medq.Facilities;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belratec.medq.Activities.ComingSoonActivity;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class FacilitiesAdapter  extends  RecyclerView.Adapter<FacilitiesAdapter.MyViewHolder>  {
    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds; the starting zero lets the
     * first tap through once the device has been up for more than three seconds.
     */
    private long mLastClickTime = 0;
    /**
     * Highest position animated so far by setAnimation; -1 means none yet, so position 0 qualifies
     * first.
     */
    private int lastPosition = -1;
    private final LayoutInflater inflater;
    /**
     * Stored by reference, so getItemCount and binding always read the caller's current list.
     */
    private final ArrayList<FacilitiesModel> dataModelArrayList;
    private final Context mContext;
    public FacilitiesAdapter(Context ctx, ArrayList<FacilitiesModel> dataModelArrayList){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext=ctx;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.facilities_cell, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder,int position) {

        try {
            // An exception while starting the image load is logged and swallowed, so the title and
            // description below are still bound.
            Glide.with(mContext).asBitmap().optionalCenterCrop()
                    .load(dataModelArrayList.get(position).getImage())
                    .into(holder.image);

        } catch (Exception e) {
            Log.e("Exception--", "-->" + e.toString());
        }

        holder.title.setText(dataModelArrayList.get(position).getTitle());
        holder.description.setText(dataModelArrayList.get(position).getDescription());

        holder.itemView.setOnClickListener(view -> {
            // Ignore repeated taps within three seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){return;}
            // The stamp is taken before navigating: taps at 10000 and 12000 ms open one screen,
            // and a tap at 13000 ms opens another.
            mLastClickTime = SystemClock.elapsedRealtime();
            gotoNext(dataModelArrayList.get(position));
        });
    }





    private void gotoNext(FacilitiesModel facilitiesModel) {
        Intent intent = new Intent(mContext, ComingSoonActivity.class);
        // NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This putExtra overload requires FacilitiesModel to be Serializable or Parcelable; "from"
        // tags the caller as "department".
        intent.putExtra("facilitiesModel",facilitiesModel);
        intent.putExtra("from","department");
        mContext.startActivity(intent);
    }

    public int getImage(String imageName) {

        // getIdentifier returns 0 when the package has no drawable with that name.
        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }



    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position , 2 );
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title,description;



        /**
         * Looks the views up once per holder, so recycled rows are rebound without calling
         * findViewById again.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }

    }
}
