/*
 * Binds MyModel entries to emergency_main_cell rows. Each row shows an icon loaded by Glide, a
 * name and a phone number. When a phone number is present, a call button opens the dialer, and
 * tapping the row opens PharmacyBookingActivity with the entry's id and name. The adapter keeps
 * the list it is given and never changes it, so the activity builds a new adapter whenever the
 * rows change.
 */
package com.belratec.medq.Emergency.EmergencyList;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.medq.Pharmacy.PharmacyBookingActivity;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    private final LayoutInflater inflater;
    private final ArrayList<MyModel> dataModelArrayList;
    private final Context mContext;
    ProgressBar progressBar;
    /**
     * A single timestamp shared by all rows, so a tap on any row within 3 seconds of an accepted
     * tap on another row is ignored too.
     */
    private long mLastClickTime = 0;
    private int lastPosition = -1;
    private boolean on_attach = true;


    public MyAdapter(Context ctx, ArrayList<MyModel> dataModelArrayList, ProgressBar progressBar) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.progressBar = progressBar;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.emergency_main_cell, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Image load errors are caught and logged, so the name and phone below are still
            // bound.
            Glide.with(mContext)
                    .asBitmap()
                    .optionalCenterCrop()
                    .load(dataModelArrayList.get(position).getIcon())
                    .into(holder.icon);
        } catch (Exception e) {
            Log.e("e--", "-->" + e.toString());
        }
        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.phone.setText(dataModelArrayList.get(position).getPhone());

        // The call button is hidden for a null or empty phone, so the dialer never opens with a
        // bare "tel:".
        if (dataModelArrayList.get(position).getPhone() != null && !dataModelArrayList.get(position).getPhone().equals("")) {
            holder.fab_call.setVisibility(View.VISIBLE);
            holder.fab_call.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The activity passes an application context, and starting an activity from a
                // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + dataModelArrayList.get(position).getPhone()));
                mContext.startActivity(intent);
            });
        } else {
            holder.fab_call.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // Ignore repeated clicks within 3 seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000L) {
                return;
            }
            // For example, with a tap accepted at 10000 ms, a tap at 12500 ms is dropped (2500 <
            // 3000), and a tap at 13100 ms goes through.
            mLastClickTime = SystemClock.elapsedRealtime();
            gotoNext(dataModelArrayList.get(position));
        });
    }

    private void gotoNext(MyModel model) {
        Intent intent = new Intent(mContext, PharmacyBookingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PharmacyBookingActivity reads a Pharmacy MyModel, so the entry's id and name are passed
        // in one.
        com.belratec.medq.Pharmacy.MyModel pharmacy = new com.belratec.medq.Pharmacy.MyModel();
        pharmacy.setId(model.getId());
        pharmacy.setName(model.getName());
        intent.putExtra("currentModel", pharmacy);
        mContext.startActivity(intent);
    }


    /**
     * Looks up the cell's views once per inflated cell, so rebinding a recycled row skips
     * findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        TextView name;
        TextView phone;
        FloatingActionButton fab_call;

        public MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            fab_call = itemView.findViewById(R.id.fab_call);
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            int animation_position = on_attach ? position : -1;
            ItemAnimation.animate(viewToAnimate, animation_position, 2);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list passed to the constructor, which this adapter never
        // changes.
        return dataModelArrayList.size();
    }
}
