/*
 * Shows a list of pharmacies in a RecyclerView, with one inflated pharmacy_cell per entry of the
 * caller's list. The adapter keeps that list and reads it at bind time. Each row shows the name,
 * phone, email, open state and hours, and colours the open state. It offers a dial button only
 * when a phone number is present and hides the address line when the address is empty. Tapping a
 * row opens the pharmacy booking screen with that entry as an extra, and repeat taps within three
 * seconds are ignored.
 */
package com.belratec.medq.Pharmacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<MyModel> dataModelArrayList;
    private final Context mContext;
    ProgressBar progressBar;
    /**
     * Shared by all rows, so the three-second guard covers taps on any row, not only repeat taps
     * on the same one.
     */
    private long mLastClickTime = 0;
    private int lastPosition = -1;
    private boolean on_attach = true;

    public MyAdapter(Context context, ArrayList<MyModel> dataModelArrayList, ProgressBar progressBar) {

        inflater = LayoutInflater.from(context);
        // Kept by reference, so getItemCount and binding see the caller's later changes once the
        // caller notifies the adapter.
        this.dataModelArrayList = dataModelArrayList;
        mContext = context;
        this.progressBar = progressBar;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.pharmacy_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.phone.setText(dataModelArrayList.get(position).getPhone());
        holder.email.setText(dataModelArrayList.get(position).getEmail());
        holder.open.setText(dataModelArrayList.get(position).getOpen());
        // Compared in lower case, so "Open" or "OPEN" turn green and "Closed" turns red; any other
        // value leaves the text colour as it was.
        if (dataModelArrayList.get(position).getOpen().toLowerCase().equals("open")) {
            holder.open.setTextColor(mContext.getResources().getColor(R.color.green));
        } else if (dataModelArrayList.get(position).getOpen().toLowerCase().equals("closed")) {
            holder.open.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        holder.open_time.setText(dataModelArrayList.get(position).getOpen_time());

        // A null or empty phone hides the button. Otherwise it is set back to VISIBLE, because a
        // recycled row may have been hidden by an earlier bind.
        if (dataModelArrayList.get(position).getPhone() != null && !dataModelArrayList.get(position).getPhone().equals("")) {
            holder.fab_call.setVisibility(View.VISIBLE);
            holder.fab_call.setOnClickListener(v -> {
                Intent i = new Intent(Intent.ACTION_DIAL);
                // NEW_TASK lets startActivity work when mContext is not an activity context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("tel:" + dataModelArrayList.get(position).getPhone()));
                mContext.startActivity(i);
            });
        } else {
            holder.fab_call.setVisibility(View.GONE);
        }

        if (dataModelArrayList.get(position).getAddress() != null && !dataModelArrayList.get(position).getAddress().equals("")) {
            holder.address.setVisibility(View.VISIBLE);
            holder.address.setText(dataModelArrayList.get(position).getAddress());
        } else {
            holder.address.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            // Example: a tap at 10,000 ms elapsed followed by one at 12,500 ms is dropped, since
            // 2,500 < 3,000. A tap at 13,000 ms goes through.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            gotoNext(dataModelArrayList.get(position));
        });
    }

    private void gotoNext(MyModel currentModel) {
        Intent i = new Intent(mContext, PharmacyBookingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MyModel has to be Serializable or Parcelable for this putExtra call to compile.
        i.putExtra("currentModel", currentModel);
        mContext.startActivity(i);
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

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name, email, phone, open, open_time, address;
        FloatingActionButton fab_call;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.name = itemView.findViewById(R.id.name);
            this.email = itemView.findViewById(R.id.email);
            this.phone = itemView.findViewById(R.id.phone);
            this.open = itemView.findViewById(R.id.open);
            this.open_time = itemView.findViewById(R.id.open_time);
            this.fab_call = itemView.findViewById(R.id.fab_call);
            this.address = itemView.findViewById(R.id.address);
        }
    }
}
