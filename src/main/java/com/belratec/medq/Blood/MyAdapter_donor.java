/*
 * Binds MyModel_donor entries to blood_donor_cell rows showing name, contact number, age, gender,
 * address and blood group. A tap on a row, debounced over three seconds, hands that row's model to
 * gotoNext. A dial button is shown only for a non-empty contact number. setAnimation keeps the
 * highest animated position, so a row animates only when its position is past every one animated
 * before.
 */
package com.belratec.medq.Blood;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.medq.Hospital.HospitalDetailsActivityNew;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class MyAdapter_donor extends RecyclerView.Adapter<MyAdapter_donor.MyViewHolder> {
    private long mLastClickTime = 0;
    private LayoutInflater inflater;
    private ArrayList<MyModel_donor> dataModelArrayList;
    private Context mContext;
    /**
     * -1 so that position 0 passes the first check in setAnimation.
     */
    private int lastPosition = -1;
    private boolean on_attach = true;

    public MyAdapter_donor(Context ctx, ArrayList<MyModel_donor> dataModelArrayList){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{
        FloatingActionButton fab_call;
        TextView donor_name;
        TextView contact_no;
        TextView age;
        TextView gender;
        TextView address;
        TextView blood_group;

        public MyViewHolder(View itemView) {
            super(itemView);

            donor_name = itemView.findViewById(R.id.donor_name);
            contact_no = itemView.findViewById(R.id.contact_no);
            age = itemView.findViewById(R.id.age);
            gender = itemView.findViewById(R.id.gender);
            address = itemView.findViewById(R.id.address);
            blood_group = itemView.findViewById(R.id.blood_group);
            fab_call = itemView.findViewById(R.id.fab_call);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.blood_donor_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.donor_name.setText(dataModelArrayList.get(position).getDonor_name());
        holder.contact_no.setText(dataModelArrayList.get(position).getContact_no());
        holder.age.setText(dataModelArrayList.get(position).getAge());
        holder.gender.setText(dataModelArrayList.get(position).getGender());
        holder.address.setText(dataModelArrayList.get(position).getAddress());
        holder.blood_group.setText(dataModelArrayList.get(position).getBlood_group());

        holder.itemView.setOnClickListener(v -> {
            // A tap less than 3000 ms after the last accepted one is ignored: after a tap accepted
            // at 10000 ms, one at 12500 ms is dropped and one at 13000 ms goes through. The
            // timestamp is shared by all rows.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            gotoNext(dataModelArrayList.get(position));
        });


        // The else branch hides the button so a recycled holder does not keep it from a row that
        // had a number.
        if(dataModelArrayList.get(position).getContact_no()!=null && !dataModelArrayList.get(position).getContact_no().equals("")){
            holder.fab_call.setVisibility(View.VISIBLE);
            holder.fab_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the dialer prefilled with the number rather than placing the call. The
                    // new-task flag allows starting from a non-Activity context.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:"+dataModelArrayList.get(position).getContact_no()));
                    mContext.startActivity(intent);
                }
            });
        }else {
            holder.fab_call.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an explicit intent for HospitalDetailsActivityNew carrying the model under the key
     * "currentModel". MyModel_donor must be Serializable or Parcelable for this putExtra call to
     * compile.
     */
    private void gotoNext(MyModel_donor myModel){
        Intent intent = new Intent(mContext, HospitalDetailsActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", myModel);
    }

    /**
     * Animates only positions past the highest one animated so far. While on_attach is true, the
     * position itself is the animation position.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            int mAnimationStyle = 2;
            int animation_position = on_attach ? position : -1;
            ItemAnimation.animate(viewToAnimate, animation_position, mAnimationStyle);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

}
