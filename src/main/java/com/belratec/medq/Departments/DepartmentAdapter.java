/*
 * Shows each department's name as one row of a RecyclerView and opens the doctors list for the row
 * the user taps. Binding sets the row text, then attaches a click listener that starts
 * DoctorsListActivity with the tapped DepartmentModel. All rows share one click timestamp, so a
 * tap on any row blocks taps on every row for three seconds. A separate high-water mark on
 * position makes the entry animation run only the first time a position is reached.
 */
package com.belratec.medq.Departments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Doctors.DoctorsListActivity;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.MyViewHolder> {
    /**
     * Shared by every row's listener, so the three-second lockout covers the whole list, not just
     * the row tapped.
     */
    private long mLastClickTime = 0;

    private final LayoutInflater mInflater;
    private final ArrayList<DepartmentModel> dataModelArrayList;
    private final Context mContext;
    ProgressBar progressBar;
    String from;

    public DepartmentAdapter(Context context, ArrayList<DepartmentModel> dataModelArrayList, ProgressBar progressBar,String from) {
        mInflater = LayoutInflater.from(context);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = context;
        this.progressBar = progressBar;
        this.from = from;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.departmens_cell, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DepartmentAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.department_name.setText(dataModelArrayList.get(position).getDepartment_name());

        holder.itemView.setOnClickListener(view -> {
            // ignore repeated taps within 3 seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Uses the position captured when this holder was bound, not the holder's current
            // adapter position.
            gotoNext(dataModelArrayList.get(position));
        });
        setAnimation(holder.itemView, position);
    }

    private void gotoNext(DepartmentModel departmentModel) {
        Intent mIntent = new Intent(mContext, DoctorsListActivity.class);
        // The context may be the application context rather than an Activity, and Android needs
        // NEW_TASK to start an activity from such a context.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // putExtra only accepts DepartmentModel here because it is Serializable or Parcelable.
        mIntent.putExtra("departmentModel", departmentModel);
        mIntent.putExtra("from", "department");
        mContext.startActivity(mIntent);
    }

    public int getImage(String imageName) {
        // Looks up a drawable by resource name in this app's package; getIdentifier returns 0 when
        // no such drawable exists.
        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }

    /**
     * Highest position animated so far; it starts at -1 so that position 0 animates on first bind.
     */
    private int lastPosition = -1;

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions beyond the highest animated one animate. If rows 0 to 5 have been shown,
        // lastPosition is 5, so binding row 3 again while scrolling back does nothing, and row 6
        // animates.
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, position, 2);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView department_name;

        public MyViewHolder(View view) {
            super(view);
            department_name = view.findViewById(R.id.department_name);
        }
    }
}
