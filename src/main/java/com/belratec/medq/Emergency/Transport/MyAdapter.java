/*
 * Binds a list of MyModel entries holding driver and vehicle details into rows of the
 * emergency_cell layout for a RecyclerView. The owner passes in the list and a Context, and the
 * adapter reads from that list on every bind, so the item count follows it. Each bind fills the
 * texts, hides empty optional fields and collapses the row's expandable section. It also wires two
 * listeners: tapping the row toggles that section, and the call button opens the dialer with the
 * driver's number.
 */
package com.belratec.medq.Emergency.Transport;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Hospital.HospitalDetailsActivityNew;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {


    /**
     * Held by reference, not copied; TransportListActivity builds a fresh list for every load or
     * search and gives it to a new adapter instead of changing this one.
     */
    private final ArrayList<MyModel> dataModelArrayList;
    private final LayoutInflater inflater;
    private final Context mContext;

    /**
     * Shared by all rows, so the debounce below applies across the whole list: a tap on any row
     * within 100 ms of the last accepted tap is dropped.
     */
    private long mLastClickTime = 0;

    ProgressBar progressBar;
    private int lastPosition = -1;
    private boolean on_attach = true;

    public MyAdapter(Context ctx, ArrayList<MyModel> dataModelArrayList, ProgressBar progressBar) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;
        this.progressBar = progressBar;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.emergency_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Row views are recycled, so every view set in one branch below must be reset in the other
        // branch, or values from an earlier row would stay visible.
        holder.driver_name.setText(dataModelArrayList.get(position).getDriver_name());
        holder.driver_licence.setText(dataModelArrayList.get(position).getDriver_licence());
        holder.driver_contact.setText(dataModelArrayList.get(position).getDriver_contact());
        // A null or empty vehicle number shows a dash placeholder, so "" gives "Vehicle No :
        // ----".
        if (dataModelArrayList.get(position).getVehicle_no() != null && !dataModelArrayList.get(position).getVehicle_no().equals("")) {
            holder.vehicle_no.setText("Vehicle No : " + dataModelArrayList.get(position).getVehicle_no());
        } else {
            holder.vehicle_no.setText("Vehicle No : ----");
        }
        holder.vehicle_model.setText(dataModelArrayList.get(position).getVehicle_model() + " " + dataModelArrayList.get(position).getVehicle_type() + " " + dataModelArrayList.get(position).getManufacture_year());

        // Empty address and note lines use GONE rather than INVISIBLE so they take no space;
        // TransportListActivity always sets address to "", so that line stays hidden.
        if (dataModelArrayList.get(position).getAddress() != null && !dataModelArrayList.get(position).getAddress().equals("")) {
            holder.address.setText(dataModelArrayList.get(position).getAddress());
            holder.address.setVisibility(View.VISIBLE);
        } else {
            holder.address.setVisibility(View.GONE);
        }

        if (dataModelArrayList.get(position).getNote() != null && !dataModelArrayList.get(position).getNote().equals("")) {
            holder.note.setText(dataModelArrayList.get(position).getNote());
            holder.note.setVisibility(View.VISIBLE);
        } else {
            holder.note.setVisibility(View.GONE);
        }

        // Collapses the extra section on every bind, because a recycled holder may still be
        // expanded from the row it showed before.
        holder.ll_more.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(v -> {

            //to avoid unnecessary double click
            if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
                return;
            }
            // Only accepted taps update the timestamp, so with taps at 0, 50 and 120 ms the one at
            // 50 is dropped and the one at 120 goes through.
            mLastClickTime = SystemClock.elapsedRealtime();

            // The visibility of ll_more is the only record of whether a row is expanded.
            if (holder.ll_more.getVisibility() == View.GONE) {
                holder.ll_more.setVisibility(View.VISIBLE);
                holder.btn_book.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else {
                holder.ll_more.setVisibility(View.GONE);
            }
        });

        if (dataModelArrayList.get(position).getDriver_contact() != null && !dataModelArrayList.get(position).getDriver_contact().equals("")) {
            holder.btn_call.setVisibility(View.VISIBLE);
            holder.btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // NEW_TASK is needed because TransportListActivity passes in the application
                    // context, which is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Reads the model at the position captured when the row was bound, which is
                    // why the lint warning is suppressed on that parameter.
                    intent.setData(Uri.parse("tel:" + dataModelArrayList.get(position).getDriver_contact()));
                    mContext.startActivity(intent);

                }
            });
        } else {
            holder.btn_call.setVisibility(View.GONE);
        }


    }


    private void gotoNext(MyModel myModel) {

        Intent intent = new Intent(mContext, HospitalDetailsActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", myModel);

    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, 2);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }


    /**
     * Looks up each child view once when a cell is inflated, so binds reuse these references
     * instead of searching the view tree.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView driver_name, driver_licence, driver_contact, vehicle_no, vehicle_model, address, note;
        Button btn_book, btn_call;
        LinearLayout ll_more;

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


        }
    }

}
