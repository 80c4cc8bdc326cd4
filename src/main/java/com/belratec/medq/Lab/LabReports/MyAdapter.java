/*
 * Binds report entries to cells that show the reference number, date, test name and description,
 * with an attachment icon only when the report has a file. Tapping the icon opens
 * FullScreenPdfActivity on a viewer address that wraps the file path, behind a three-second tap
 * throttle shared by all rows. A row animates when it is bound at a position higher than any bound
 * so far.
 */
package com.belratec.medq.Lab.LabReports;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.FullScreenPdfActivity;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<MyModel> dataModelArrayList;
    private final Context mContext;

    ProgressBar progressBar;

    /**
     * The list is stored as given, not copied, and backs getItemCount and every bind.
     */
    public MyAdapter(Context ctx, ArrayList<MyModel> dataModelArrayList,ProgressBar progressBar) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.progressBar = progressBar;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lab_reports_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.reference_number.setText(dataModelArrayList.get(position).getReference_number());
        holder.date.setText(dataModelArrayList.get(position).getDate());
        holder.test_name.setText(dataModelArrayList.get(position).getTest_name());
        holder.report_description.setText(dataModelArrayList.get(position).getReport_description());
        // A null or empty report_files hides the icon. Cells are recycled, so the icon must be
        // hidden here explicitly, or it would stay visible from an earlier row.
        if(dataModelArrayList.get(position).getReport_files()!=null) {
            if (!dataModelArrayList.get(position).getReport_files().equals("")) {

                holder.iv_attachment.setVisibility(View.VISIBLE);
                holder.iv_attachment.setOnClickListener(view -> {
                    // mLastClickTime is shared by all rows, so after an accepted tap any icon tap
                    // within 3000 ms is ignored. For example, with taps at 10,000 ms and 12,500 ms
                    // of elapsed time only the first opens a viewer, while a tap at 13,000 ms
                    // opens another.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    gotoNext(dataModelArrayList.get(position));
                });

            } else {
                holder.iv_attachment.setVisibility(View.GONE);
            }
        } else {
            holder.iv_attachment.setVisibility(View.GONE);
        }

        setAnimation(holder.itemView, position);
    }

    private long mLastClickTime = 0;
    private void gotoNext(MyModel myModel) {
        Intent intent = new Intent(mContext, FullScreenPdfActivity.class);
        // The activity passes its application context, which cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file path is appended to an embedded document viewer address, which
        // FullScreenPdfActivity receives under the "url" key.
        intent.putExtra("url", "https://docs.google.com/gview?embedded=true&url=" + myModel.getReport_files());
        mContext.startActivity(intent);

    }

    /**
     * Highest position animated so far. It starts at -1 so that position 0 animates on the first
     * bind, and it only grows, so scrolling back up does not animate again.
     */
    private int lastPosition = -1;

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate,position,2);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Looks up the five cell views once per inflated cell, so each bind only sets their content.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView reference_number,date,test_name,report_description;
        ImageView iv_attachment;

        public MyViewHolder(View itemView) {
            super(itemView);
            reference_number = itemView.findViewById(R.id.reference_number);
            date = itemView.findViewById(R.id.date);
            test_name = itemView.findViewById(R.id.test_name);
            report_description = itemView.findViewById(R.id.report_description);
            iv_attachment = itemView.findViewById(R.id.iv_attachment);

        }
    }


}
