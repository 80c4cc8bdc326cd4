/*
 * Binds MyModel labs into lab_cell rows and shows the name, phone, email, open state, hours and
 * address. The call button opens the dialer with the lab's number, and tapping a row opens
 * LabDetailsActivity for that lab. One click timestamp is shared by all rows, so a tap on any row
 * blocks taps on every row for three seconds. LabListActivity builds a new adapter for each list
 * it shows, so the click timestamp starts again from zero each time.
 */
package com.belratec.medq.Lab;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<MyModel> dataModelArrayList;
    private final Context mContext;

    /**
     * Shared by every row. A tap at 10000 ms of elapsed time blocks taps until 13000 ms, whichever
     * row is tapped.
     */
    private long mLastClickTime = 0;
    private int lastPosition = -1;
    private boolean on_attach = true;
    ProgressBar progressBar;

    /**
     * The context starts the dialer and the details screen. LabListActivity passes the application
     * context, which is why both intents add FLAG_ACTIVITY_NEW_TASK.
     */
    public MyAdapter(Context context, ArrayList<MyModel> dataModelArrayList, ProgressBar progressBar) {
        inflater = LayoutInflater.from(context);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = context;
        this.progressBar = progressBar;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lab_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.phone.setText(dataModelArrayList.get(position).getPhone());
        holder.email.setText(dataModelArrayList.get(position).getEmail());
        holder.open.setText(dataModelArrayList.get(position).getOpen());

        // Only "open" and "closed", in any letter case, set a colour; other values leave the text
        // colour untouched. getOpen is called without a null check, so it must return non-null,
        // which optString guarantees when the model is built in LabListActivity.
        if (dataModelArrayList.get(position).getOpen().toLowerCase().equals("open")) {
            holder.open.setTextColor(mContext.getResources().getColor(R.color.green));
        } else if (dataModelArrayList.get(position).getOpen().toLowerCase().equals("closed")) {
            holder.open.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        holder.open_time.setText(dataModelArrayList.get(position).getOpen_time());


        // The call button shows only for a non-empty phone. ACTION_DIAL opens the dialer with the
        // number filled in and does not place the call itself.
        if (dataModelArrayList.get(position).getPhone() != null && !dataModelArrayList.get(position).getPhone().equals("")) {
            holder.fab_call.setVisibility(View.VISIBLE);
            holder.fab_call.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + dataModelArrayList.get(position).getPhone()));
                mContext.startActivity(intent);
            });
        } else {
            holder.fab_call.setVisibility(View.GONE);
        }

        // An empty or null address hides the row's address line instead of leaving a blank gap.
        if (dataModelArrayList.get(position).getAddress() != null && !dataModelArrayList.get(position).getAddress().equals("")) {
            holder.address.setVisibility(View.VISIBLE);
            holder.address.setText(dataModelArrayList.get(position).getAddress());
        } else {
            holder.address.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> {
            // Ignore repeated clicks within three seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                return;
            }
            // The timestamp is updated only for accepted taps, so ignored taps do not extend the
            // three-second window.
            mLastClickTime = SystemClock.elapsedRealtime();

            gotoNext(dataModelArrayList.get(position));
        });
    }

    /**
     * Hands the whole model to LabDetailsActivity under the key "currentModel".
     */
    private void gotoNext(MyModel currentModel) {
        Intent intent = new Intent(mContext, LabDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", currentModel);
        mContext.startActivity(intent);
    }

    /**
     * Animates a position only when it is beyond the highest one animated so far. While on_attach
     * is true, the position is passed to ItemAnimation; otherwise -1 is passed.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // Animate only positions beyond the last animated one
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
     * Looks up each row's child views once when the holder is created, so binding only sets their
     * values.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, phone, email, open, open_time, address;
        ImageView logo;
        FloatingActionButton fab_call;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            email = itemView.findViewById(R.id.email);
            phone = itemView.findViewById(R.id.phone);
            open = itemView.findViewById(R.id.open);
            open_time = itemView.findViewById(R.id.open_time);
            fab_call = itemView.findViewById(R.id.fab_call);
            address = itemView.findViewById(R.id.address);
        }
    }
}
