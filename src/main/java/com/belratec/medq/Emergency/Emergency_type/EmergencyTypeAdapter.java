/*
 * Shows a grid of emergency types, each with an icon and a title, and opens a listing screen when
 * a cell is tapped. onBindViewHolder fills each cell from the model list and attaches a click
 * handler. The handler drops taps that come too fast, checks connectivity, then hands the model to
 * gotoNext. gotoNext picks the target activity by keywords in the title. The last tap time is one
 * field for the whole adapter, so the tap filter applies across every cell.
 */
package com.belratec.medq.Emergency.Emergency_type;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belratec.medq.Doctors.DoctorsListActivity;
import com.belratec.medq.NurseAtHome.NurseAtHomeListActivity;
import com.belratec.medq.PatientCare.PatientCareListActivity;
import com.belratec.medq.Pharmacy.PharmacyListActivity;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;
import com.belratec.medq.Utils.NetworkCheck;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EmergencyTypeAdapter extends RecyclerView.Adapter<EmergencyTypeAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<EmergencyTypeModel> dataModelArrayList;
    private final Context mContext;
    ProgressBar progressBar;
    /**
     * Time of the last accepted tap, on the elapsedRealtime clock; one value for all rows.
     */
    private long mLastClickTime = 0;
    /**
     * Highest position animated so far by setAnimation; -1 means none yet.
     */
    private int lastPosition = -1;
    private boolean on_attach = true;


    /**
     * Keeps the caller's list reference, so later changes to that list are what the adapter binds.
     */
    public EmergencyTypeAdapter(Context ctx, ArrayList<EmergencyTypeModel> dataModelArrayList, ProgressBar progressBar) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.progressBar = progressBar;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.emergency_type_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // If Glide throws while the request is being set up, the catch loads a bundled drawable
        // instead.
        try {
            Glide.with(mContext).asBitmap().fitCenter()
                    .load(dataModelArrayList.get(position).getIcon())
                    .into(holder.thumbnail);
        } catch (Exception e) {
            // getImage returns 0 when no drawable has that name.
            Glide.with(mContext).load(getImage("ic_menu_emergency")).into(holder.thumbnail);
        }


        holder.name.setText(dataModelArrayList.get(position).getTitle());

        holder.itemView.setOnClickListener(view -> {

            // prevent multiple clicks with-in 1000ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            // The stamp moves only when a tap is accepted. With a tap at 5,000 ms, a tap at 5,600
            // ms gives 600 < 1000 and is ignored, while one at 6,100 ms goes through.
            mLastClickTime = SystemClock.elapsedRealtime();

            EmergencyTypeModel emergency_type = dataModelArrayList.get(position);

            // Without a connection the handler shows a short toast and starts nothing.
            if (NetworkCheck.isConnect(mContext)) {
                gotoNext(emergency_type);
            } else {
                Toast.makeText(mContext, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Checks the lower-cased title against keywords in a fixed order, and the first match wins.
     * "Ambulance Transport" opens the ambulance branch, not the transport one. A title that
     * matches no keyword does nothing.
     */
    private void gotoNext(EmergencyTypeModel emergency_type) {
        if (emergency_type.getTitle().toLowerCase().contains("ambulance")){
            Intent intent = new Intent(mContext , PatientCareListActivity.class);
            // Needed because the list activity passes the application context, and starting an
            // activity from a non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from","emergency_ambulance");
            mContext.startActivity(intent);
        }else if (emergency_type.getTitle().toLowerCase().contains("doctors")){
            Intent intent = new Intent(mContext , DoctorsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from","emergency_doctors");
            mContext.startActivity(intent);
        }else if (emergency_type.getTitle().toLowerCase().contains("nurses")){
            Intent intent = new Intent(mContext , NurseAtHomeListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from","emergency_nurses");
            mContext.startActivity(intent);
        }else if (emergency_type.getTitle().toLowerCase().contains("medicine") || emergency_type.getTitle().toLowerCase().contains("pharmacy")){
            Intent intent = new Intent(mContext , PharmacyListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from","emergency_pharmacy");
            // Only this branch sends the title along with the "from" tag.
            intent.putExtra("title",emergency_type.getTitle());
            mContext.startActivity(intent);
        }else if (emergency_type.getTitle().toLowerCase().contains("transport")){
            Intent intent = new Intent(mContext , PatientCareListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from","emergency_transport");
            mContext.startActivity(intent);
        }
    }

    /**
     * Looks up a drawable's resource id by name in this app's package.
     */
    public int getImage(String imageName) {
        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }

    /**
     * Animates a cell only the first time its position is reached going forward. While on_attach
     * is true, the cell's own position is passed as the animation position; otherwise -1 is
     * passed.
     */
    private void setAnimation(View view, int position) {

        if (position > lastPosition) {
            int animation_position = on_attach ? position : -1;
            int animation_type = 2;
            ItemAnimation.animate(view, animation_position, animation_type);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }



    /**
     * Holds the name and thumbnail views found once in emergency_type_cell, so binding does not
     * search the layout again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        CircleImageView thumbnail;


        public MyViewHolder(View itemView) {

            super(itemView);
            name = itemView.findViewById(R.id.name);
            thumbnail = itemView.findViewById(R.id.thumbnail);


        }
    }
}
