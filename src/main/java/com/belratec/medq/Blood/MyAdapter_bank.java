/*
 * Binds a list of MyModel_bank entries to blood_bank_cell rows showing name, phone and address.
 * Each row's bag list, a JSON array, is rebuilt as one TextView per entry. A dial button appears
 * only when a phone number exists, and an arrow toggles an extra panel. Expand taps are debounced
 * with one timestamp shared by every row, and setAnimation tracks the highest animated position
 * across binds.
 */
package com.belratec.medq.Blood;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdapter_bank extends RecyclerView.Adapter<MyAdapter_bank.MyViewHolder> {
    private long mLastClickTime = 0;
    private LayoutInflater inflater;
    private ArrayList<MyModel_bank> dataModelArrayList;
    private Context mContext;
    /**
     * Starts at -1 so that position 0 is the first to pass the check in setAnimation.
     */
    private int lastPosition = -1;
    private boolean on_attach = true;

    public MyAdapter_bank(Context ctx, ArrayList<MyModel_bank> dataModelArrayList){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_bag, ll_more;
        ImageView iv_expand;
        FloatingActionButton fab_call;
        TextView name;
        TextView phone;
        TextView address;

        public MyViewHolder(View itemView) {
            super(itemView);

            ll_bag = itemView.findViewById(R.id.ll_bag);
            ll_more = itemView.findViewById(R.id.ll_more);
            iv_expand = itemView.findViewById(R.id.iv_expand);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            address = itemView.findViewById(R.id.address);
            fab_call = itemView.findViewById(R.id.fab_call);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.blood_bank_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.phone.setText(dataModelArrayList.get(position).getPhone());
        holder.address.setText(dataModelArrayList.get(position).getAddress());
        // Holders are recycled, so the bag rows left by an earlier binding are removed first;
        // otherwise they would pile up under the new ones.
        holder.ll_bag.removeAllViews();

        for(int i=0;i<dataModelArrayList.get(position).getBag_list().length();i++){
            // Each entry becomes text of the form "<blood_group>  :  <status>". An entry lacking
            // either key is logged and skipped while the rest still show.
            try {
                JSONObject jsonObject = dataModelArrayList.get(position).getBag_list().getJSONObject(i);
                TextView textView = new TextView(mContext);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setText(jsonObject.getString("blood_group")+"  :  "+jsonObject.getString("status"));
                textView.setPadding(20, 4, 20, 4);
                holder.ll_bag.addView(textView);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The else branch matters because a recycled holder may still have a visible button from a
        // row that had a phone number.
        if(dataModelArrayList.get(position).getPhone()!=null && !dataModelArrayList.get(position).getPhone().equals("")){
            holder.fab_call.setVisibility(View.VISIBLE);
            holder.fab_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in.
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:"+dataModelArrayList.get(position).getPhone()));
                    mContext.startActivity(intent);
                }
            });
        }else {
            holder.fab_call.setVisibility(View.GONE);
        }

        // Every bind starts the extra panel collapsed, so a recycled holder does not keep another
        // row's expanded state.
        holder.ll_more.setVisibility(View.GONE);
        holder.iv_expand.setOnClickListener(v -> {
            // Taps within 100 ms of the previous accepted one are dropped: a tap at 5000 ms is
            // accepted, and one at 5060 ms is ignored since 60 < 100. The timestamp is
            // adapter-wide, so the earlier tap may have been on any row.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if(holder.ll_more.getVisibility()==View.GONE){
                holder.ll_more.setVisibility(View.VISIBLE);
                holder.iv_expand.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baseline_keyboard_arrow_up_white_24dp));

            }else {
                holder.ll_more.setVisibility(View.GONE);
                holder.iv_expand.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baseline_keyboard_arrow_down_white_24dp));
            }
        });
    }

    /**
     * Animates only positions past the highest one animated so far, so scrolling back does not
     * replay it. While on_attach is true, the position itself is the animation position.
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
        // Counts the list stored by the constructor, which keeps the caller's list by reference,
        // so later changes to it show up only after the caller notifies the adapter.
        return dataModelArrayList.size();
    }

}
