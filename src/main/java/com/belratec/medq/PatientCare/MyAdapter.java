/*
 * A RecyclerView adapter that shows a list of MyModel driver and vehicle entries as
 * patient_care_cell rows. MyViewHolder looks up each row's views once, and onBindViewHolder fills
 * them, hiding the address, the note and both call buttons when their values are null or empty.
 * Tapping a row opens or closes its ll_more panel. The panel's book button either opens the login
 * screen or sends the entry to gotoNext, which starts the booking screen. One tap timestamp is
 * shared by all rows.
 */
package com.belratec.medq.PatientCare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;
import com.belratec.medq.Utils.MyAppUtils;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Holds the caller's list by reference, so the caller's changes to it are what the adapter
     * binds and counts.
     */
    private final ArrayList<MyModel> dataModelArrayList;
    private final Context mContext;
    /**
     * Time of the last accepted row tap, from elapsedRealtime. It is shared by every row, not kept
     * per row.
     */
    private long mLastClickTime = 0;
    ProgressBar progressBar;
    /**
     * Passed unchanged to the booking screen as its "from" extra.
     */
    String from="";
    /**
     * Starts at -1 so that position 0 counts as new in setAnimation.
     */
    private int lastPosition = -1;
    private boolean on_attach = true;

    public MyAdapter(Context ctx, ArrayList<MyModel> data, ProgressBar progressBar,String from) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = data;
        this.mContext = ctx;
        this.progressBar = progressBar;
        this.from=from;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.patient_care_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.driver_name.setText(dataModelArrayList.get(position).getDriver_name());
        holder.driver_licence.setText(dataModelArrayList.get(position).getDriver_licence());
        holder.driver_contact.setText(dataModelArrayList.get(position).getDriver_contact());

        // A null or empty vehicle number shows the "----" placeholder instead of hiding the view.
        if (dataModelArrayList.get(position).getVehicle_no() == null || dataModelArrayList.get(position).getVehicle_no().equals(""))
        {
            holder.vehicle_no.setText("Vehicle No : ----");
        }else {
            holder.vehicle_no.setText("Vehicle No : " + dataModelArrayList.get(position).getVehicle_no());
        }

        // Joins model, type and year with single spaces. For example, "Corolla", "Van" and 2015
        // give "Corolla Van 2015".
        String vModel = dataModelArrayList.get(position).getVehicle_model()+" "+ dataModelArrayList.get(position).getVehicle_type() + " " + dataModelArrayList.get(position).getManufacture_year();
        holder.vehicle_model.setText( vModel);
        if (dataModelArrayList.get(position).getAddress() == null || dataModelArrayList.get(position).getAddress().equals("")) {
            holder.address.setVisibility(View.GONE);
        } else {
            holder.address.setText(dataModelArrayList.get(position).getAddress());
            holder.address.setVisibility(View.VISIBLE);
        }
        if (dataModelArrayList.get(position).getNote() == null || dataModelArrayList.get(position).getNote().equals("")) {
            holder.note.setVisibility(View.GONE);
        } else {
            holder.note.setText(dataModelArrayList.get(position).getNote());
            holder.note.setVisibility(View.VISIBLE);
        }



        // Recycled holders keep the visibility from their previous row, so every bind closes the
        // panel again.
        holder.ll_more.setVisibility(View.GONE); //by default booking buttons are hidden

        holder.itemView.setOnClickListener(v -> {


            // ignore repeated taps within 100 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (holder.ll_more.getVisibility() == View.GONE) {
                holder.ll_more.setVisibility(View.VISIBLE);

                // The listener is attached each time the panel opens, replacing the previous one.
                // It captures this bind's position, so the entry it books is the one shown at bind
                // time.
                holder.btn_book.setOnClickListener(view -> {
                    if (MyAppUtils.getIsLoggedIn(mContext.getApplicationContext())) {
                        gotoNext(dataModelArrayList.get(position));
                    } else {
                        Toast.makeText(mContext, "Please Login for Booking", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        // NEW_TASK lets startActivity work when mContext is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });

            } else {
                holder.ll_more.setVisibility(View.GONE);
            }
        });


        // The same contact check is repeated below for fab_call, so both dial buttons show or hide
        // together.
        if (dataModelArrayList.get(position).getDriver_contact() == null || dataModelArrayList.get(position).getDriver_contact().equals(""))
        {
            holder.btn_call.setVisibility(View.GONE);
        }else {
            holder.btn_call.setVisibility(View.VISIBLE);
            holder.btn_call.setOnClickListener(v -> {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. For example, contact 0123 becomes the URI "tel:0123".
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("tel:" + dataModelArrayList.get(position).getDriver_contact()));
                mContext.startActivity(i);
            });
            }

        if (dataModelArrayList.get(position).getDriver_contact() == null || dataModelArrayList.get(position).getDriver_contact().equals(""))
        {
            holder.fab_call.setVisibility(View.GONE);
        }else {
            holder.fab_call.setVisibility(View.VISIBLE);
            holder.fab_call.setOnClickListener(v -> {
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("tel:" + dataModelArrayList.get(position).getDriver_contact()));
                mContext.startActivity(i);
            });
        }

    }

    /**
     * Hands the booking screen only the entry's id and the adapter's from value, not the whole
     * model.
     */
    private void gotoNext(MyModel model) {


        Intent intent = new Intent(mContext, PatientVehicleBookingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", model.getId());
        intent.putExtra("from", from);
        mContext.startActivity(intent);


    }

    /**
     * Animates a row only when its position is past the furthest one animated so far, so scrolling
     * back does not replay it. On_attach picks whether the row's position or -1 is passed to
     * ItemAnimation.
     */
    private void setAnimation(View view, int position) {
        if (position > lastPosition) {
            ItemAnimation.animate(view, on_attach ? position : -1, 2);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Caches the row's view references once per inflated layout, so binding does no repeated
     * findViewById lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView driver_name, driver_licence,driver_contact,vehicle_no, vehicle_model, address, note;
        LinearLayout ll_more;
         Button btn_book, btn_call;
        FloatingActionButton fab_call;

        public MyViewHolder(View itemView) {
            super(itemView);


            driver_name = itemView.findViewById(R.id.driver_name);
            driver_licence = itemView.findViewById(R.id.driver_licence);
            driver_contact = itemView.findViewById(R.id.driver_contact);
            vehicle_no = itemView.findViewById(R.id.vehicle_no);
            vehicle_model = itemView.findViewById(R.id.vehicle_model);

            address = itemView.findViewById(R.id.address);
            note = itemView.findViewById(R.id.note);
            ll_more = itemView.findViewById(R.id.ll_more);
            btn_book = itemView.findViewById(R.id.btn_book);
            btn_call = itemView.findViewById(R.id.btn_call);
            fab_call=itemView.findViewById(R.id.fab_call);
        }
    }
}
