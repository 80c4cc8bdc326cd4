/*
 * Binds a list of MyModel hospitals to hospital_cell rows showing logo, name, code, location,
 * phone and rating, with a button that opens HospitalDetailsActivityNew for that row. The list is
 * handed in at construction and the adapter never modifies it. The activity builds a new adapter
 * for each load or search instead of updating an existing one. One shared timestamp throttles the
 * view buttons of all rows together.
 */
package com.belratec.medq.Hospital;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    /**
     * Shared by every row's button, so within 3000 ms of an accepted tap on any row, all view
     * buttons are ignored.
     */
    private long mLastClickTime = 0;

    /**
     * Highest position animated by setAnimation so far; -1 means no row has been animated yet.
     */
    private int lastPosition = -1;
    private final LayoutInflater inflater;
    private final ArrayList<MyModel> dataModelArrayList;
    private final Context mContext;
    ProgressBar progressBar;

    /**
     * The given context is used to inflate rows, to load images with Glide and to start the
     * details screen.
     */
    public MyAdapter(Context ctx, ArrayList<MyModel> dataModelArrayList, ProgressBar progressBar) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.progressBar = progressBar;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.hospital_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // A logo is loaded from its URL only when the string contains .jpg, .jpeg or .png
            // anywhere, ignoring case; "logo.PNG" qualifies, for example. Anything else, including
            // "" from the server, falls back to the ic_menu_hospital drawable.
            if (dataModelArrayList.get(position).getApp_logo() != null && (dataModelArrayList.get(position).getApp_logo().toLowerCase().contains(".jpg") ||
                    (dataModelArrayList.get(position).getApp_logo().toLowerCase().contains(".jpeg")) ||
                    (dataModelArrayList.get(position).getApp_logo().toLowerCase().contains(".png")))) {
                // Both the disk and memory caches are skipped, so each bind downloads the logo
                // again.
                Glide.with(this.mContext).asBitmap().optionalCenterCrop().load(dataModelArrayList.get(position).getApp_logo())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.image);
            } else {
                Glide.with(this.mContext).asDrawable().centerInside()
                        .load(getImage("ic_menu_hospital"))
                        .into(holder.image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.name.setText(dataModelArrayList.get(position).getName());

        // Rows are recycled, so each optional field is explicitly hidden when null or empty;
        // otherwise a recycled view would keep the previous hospital's text.
        if (dataModelArrayList.get(position).getDise_code() != null && !dataModelArrayList.get(position).getDise_code().equals("")) {
            holder.hospital_code.setVisibility(View.VISIBLE);
            holder.hospital_code.setText(dataModelArrayList.get(position).getDise_code());
        } else {
            holder.hospital_code.setVisibility(View.GONE);
        }

        if (dataModelArrayList.get(position).getLocation() != null && !dataModelArrayList.get(position).getLocation().equals("")) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(dataModelArrayList.get(position).getLocation());
        } else {
            holder.location.setVisibility(View.GONE);
        }
        if (dataModelArrayList.get(position).getPhone() != null && !dataModelArrayList.get(position).getPhone().equals("")) {
            holder.hospital_phone.setVisibility(View.VISIBLE);
            holder.hospital_phone.setText("📞 " + dataModelArrayList.get(position).getPhone());
        } else {
            holder.hospital_phone.setVisibility(View.GONE);
        }
        // A rating that doesn't parse as a float is skipped and the bar is left unchanged; a row
        // without a rating shows none.
        try {
            if (dataModelArrayList.get(position).getRating() != null && !dataModelArrayList.get(position).getRating().equals("")) {
                holder.rb_rating.setRating(Float.parseFloat(dataModelArrayList.get(position).getRating()));
            } else {
                holder.rb_rating.setRating(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener captures this bind's position, so it opens the hospital that was bound when
        // the row was last bound.
        holder.btn_view_hospital.setOnClickListener(v -> {
            // mis-clicking prevention, using threshold of 3000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                return;
            }
            // Only accepted taps move the timestamp, so ignored taps do not extend the wait. After
            // an accepted tap at 10000 ms, taps until 12999 ms are dropped and a tap at 13000 ms
            // goes through.
            mLastClickTime = SystemClock.elapsedRealtime();
            gotoNext(dataModelArrayList.get(position));
        });
    }

    /**
     * NEW_TASK is required because the activity passes the application context, and starting an
     * activity from a non-activity context needs that flag. putExtra only compiles here because
     * MyModel is Serializable or Parcelable.
     */
    private void gotoNext(MyModel myModel) {
        Intent intent = new Intent(mContext, HospitalDetailsActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", myModel);
        mContext.startActivity(intent);
    }

    public int getImage(String imageName) {
        // getIdentifier returns 0 when no drawable with that name exists in this package.
        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }

    /**
     * Animates a row only the first time a position beyond any earlier one is bound, so scrolling
     * back up does not replay the animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position, 2);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Looks up each row's views once, so binding does not repeat findViewById on every scroll.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, hospital_code, hospital_phone, location;
        CircleImageView image;
        Button btn_view_hospital;
        RatingBar rb_rating;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            hospital_code = itemView.findViewById(R.id.hospital_code);
            image = itemView.findViewById(R.id.image);
            hospital_phone = itemView.findViewById(R.id.hospital_phone);
            btn_view_hospital = itemView.findViewById(R.id.btn_view_hospital);
            location = itemView.findViewById(R.id.location);
            rb_rating = itemView.findViewById(R.id.rb_rating);
        }
    }
}
