/*
 * Binds a list of ServicesModel to rows inflated from services_cell, writing each item's service
 * name into the row's TextView. The adapter keeps the caller's list by reference rather than
 * copying it, so getItemCount reads its live size and changes made to it show on screen only after
 * the caller notifies the adapter.
 */
package com.belratec.medq.ServicesList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.R;

import java.util.ArrayList;

/**
 * Adapter for a hospital's services; each row shows the service name. The rows open nothing.
 */
public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.MyViewHolder> {

    private final LayoutInflater mInflater;
    private final ArrayList<ServicesModel> dataModelArrayList;

    public ServicesAdapter(Context context, ArrayList<ServicesModel> dataModelArrayList) {
        mInflater = LayoutInflater.from(context);
        this.dataModelArrayList = dataModelArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params, while false leaves attaching the row
        // to RecyclerView.
        View v = mInflater.inflate(R.layout.services_cell, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.service_name.setText(dataModelArrayList.get(position).getService_name());
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView service_name;

        public MyViewHolder(View view) {
            super(view);
            // The lookup runs once per created view, so rebinding a reused row only sets its text.
            service_name = view.findViewById(R.id.service_name);
        }
    }
}
