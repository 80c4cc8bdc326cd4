/*
 * Shows a list of AwardsModel entries as RecyclerView rows, each with an image loaded by Glide, a
 * title and a description. onCreateViewHolder inflates awards_cell, and MyViewHolder looks up its
 * three views once. onBindViewHolder fills those views and sets a click listener that opens
 * ComingSoonActivity with the tapped entry. One click timestamp is shared by every row, so the tap
 * throttle covers the whole list, not each row on its own.
 */
package com.belratec.medq.Doctors.Awards;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belratec.medq.Activities.ComingSoonActivity;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class AwardsAdapter extends RecyclerView.Adapter<AwardsAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<AwardsModel> dataModelArrayList;
    private final Context mContext;
    /**
     * Elapsed realtime of the last accepted tap on any row. The starting value of 0 lets the first
     * tap through once the device has been up for more than 3000 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Highest position animated so far by setAnimation. Starting at -1 lets position 0 animate on
     * its first bind.
     */
    private int lastPosition = -1;

    public AwardsAdapter(Context ctx, ArrayList<AwardsModel> dataModelArrayList) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.awards_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Errors thrown while starting the image load are only logged, so the title and
        // description below are still set for the row.
        try {
            Glide.with(mContext)
                    .asBitmap()
                    .optionalCenterCrop()
                    .load(dataModelArrayList.get(position).getImage())
                    .into(holder.image);
        } catch (Exception e) {
            Log.e("Exception--", "-->" + e.toString());
        }

        holder.title.setText(dataModelArrayList.get(position).getTitle());

        holder.description.setText(dataModelArrayList.get(position).getDescription());

        // The listener captures position as it was at bind time. Throttle trace: a tap at 10000 ms
        // is accepted, a tap at 12000 ms is dropped (2000 < 3000), and a tap at 13500 ms is
        // accepted.
        holder.itemView.setOnClickListener(v -> {
            // mis-clicking prevention, using threshold of 3000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            gotoNext(dataModelArrayList.get(position));
        });
    }//OnBindViewHolder

    private void gotoNext(AwardsModel awardsModel) {

        Intent intent = new Intent(this.mContext, ComingSoonActivity.class);
        // NEW_TASK is needed because mContext is a plain Context, and starting an activity from a
        // context that is not an Activity without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("awardsModel", awardsModel);
        intent.putExtra("from", "department");
        mContext.startActivity(intent);
    }

    /**
     * Looks up a drawable resource id by name in this app's package. getIdentifier returns 0 when
     * no drawable has that name.
     */
    public int getImage(String imageName) {

        return this.mContext.getResources().getIdentifier(imageName, "drawable", this.mContext.getPackageName());
    }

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
     * Keeps the three child views found once per inflated cell, so rebinding a recycled row skips
     * the findViewById lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title, description;

        public MyViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);

        }
    }//ViewHolder class

}//Adapter
