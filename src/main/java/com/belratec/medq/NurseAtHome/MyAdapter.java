/*
 * Lists home nurses with photo, name, phone, email and location. Tapping a row opens
 * NurseAtHomeBookingActivity for that nurse, handing over the row's MyModel as the "currentModel"
 * extra. The call button opens the dialer with the nurse's number and is hidden when there is no
 * number. One timestamp field, mLastClickTime, is shared by all rows, so a row tap is ignored
 * within three seconds of the last accepted one on any row.
 */
package com.belratec.medq.NurseAtHome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    ProgressBar progressBar;
    /**
     * Time of the last accepted row tap on the elapsedRealtime clock. It starts at 0, so the first
     * tap always passes once the device has been up for three seconds.
     */
    private long mLastClickTime = 0;
    private final ArrayList<MyModel> dataModelArrayList;
    private final LayoutInflater inflater;
    private final Context mContext;
    private int lastPosition = -1;
    private boolean on_attach = true;

    public MyAdapter(Context ctx, ArrayList<MyModel> dataModelArrayList, ProgressBar progressBar) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.progressBar = progressBar;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nurseathome_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        try {
            // Glide loads the image asynchronously into the holder. Any exception here is only
            // logged, so the text fields below still get bound.
            Glide.with(mContext).asBitmap().optionalCenterCrop().load(dataModelArrayList.get(position).getImage()).into(holder.image);
        } catch (Exception e) {
            Log.e("e--", "-->" + e.toString());
        }
        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.phone.setText(dataModelArrayList.get(position).getPhone());
        holder.email.setText(dataModelArrayList.get(position).getEmail());
        holder.location.setText(dataModelArrayList.get(position).getLocation());

        // Both null and an empty phone hide the call button. Hiding it keeps an empty "tel:" from
        // being dialled.
        if (dataModelArrayList.get(position).getPhone() == null || dataModelArrayList.get(position).getPhone().equals("")) {
            holder.fab_call.setVisibility(View.GONE);
        } else {
            // recycled rows may have had the button hidden
            holder.fab_call.setVisibility(View.VISIBLE);
            holder.fab_call.setOnClickListener(v -> {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + dataModelArrayList.get(position).getPhone()));
                mContext.startActivity(intent);
            });
        }

        holder.itemView.setOnClickListener(v -> {
            // Debounce: with a tap accepted at 10000 ms, one at 11500 ms gives 1500, under 3000,
            // and is dropped. One at 13200 ms gives 3200 and opens the booking screen.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            gotoNext(dataModelArrayList.get(position));
        });
    }

    /**
     * Hands the row's model to the booking screen, which reads it back with getSerializableExtra
     * under the same "currentModel" key. The key must change in both places together.
     */
    private void gotoNext(MyModel myModel) {
        Intent intent = new Intent(mContext, NurseAtHomeBookingActivity.class);
        // Needed so startActivity works even when the adapter was given a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", myModel);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Holds the row's views, found once on inflation and reused by every bind of a recycled row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, email, phone, location;
        FloatingActionButton fab_call;

        public MyViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            email = itemView.findViewById(R.id.email);
            phone = itemView.findViewById(R.id.phone);
            location = itemView.findViewById(R.id.location);
            fab_call = itemView.findViewById(R.id.fab_call);
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, 2);
            lastPosition = position;
        }
    }

}
