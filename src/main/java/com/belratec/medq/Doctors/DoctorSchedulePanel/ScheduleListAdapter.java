/*
 * Binds ScheduleListModel rows to doctor_schedule_list_cell views, each showing the date and a
 * "from - to" time range with edit and delete icons. Edit starts AddDoctorScheduleActivity with
 * the model under "dma" and "edit" set to "edit", which that screen uses to prefill its labels and
 * send an update. Delete asks for confirmation and calls the delete endpoint through a Gson-based
 * Retrofit client. On a "success" status it asks the owning ScheduleHomeListActivity, through
 * refresh_list, to reload the whole list.
 */
package com.belratec.medq.Doctors.DoctorSchedulePanel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Doctors.DoctorsDetailsActivity;
import com.belratec.medq.JSONSchemas.StatusSchema;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;
import com.belratec.medq.Utils.MyAppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.MyViewHolder> {
    ScheduleHomeListActivity.refresh_list refresh;
    private LayoutInflater inflater;
    private ArrayList<ScheduleListModel> dataModelArrayList;
    private Context mContext;
    /**
     * Starts at -1 so that position 0 counts as not yet animated.
     */
    private int lastPosition = -1;


    public ScheduleListAdapter(Context ctx, ArrayList<ScheduleListModel> dataModelArrayList, ScheduleHomeListActivity.refresh_list refresh) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.refresh = refresh;
    }

    @Override
    public ScheduleListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.doctor_schedule_list_cell, parent, false);
        return new ScheduleListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleListAdapter.MyViewHolder holder, final int position) {
        holder.date.setText(dataModelArrayList.get(position).getDate());
        holder.time.setText(dataModelArrayList.get(position).getFrom_time() +" - "+ dataModelArrayList.get(position).getTo_time());

        holder.itemView.setOnClickListener(v -> gotoNext(dataModelArrayList.get(position)));

        holder.iv_delete.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                showConfirmationAlert(view, dataModelArrayList.get(position).getId());
            } else {
                Toast.makeText(mContext, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });

        holder.iv_edit.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(mContext)) {
                Intent intent = new Intent(mContext, AddDoctorScheduleActivity.class);
                // AddDoctorScheduleActivity reads this with getSerializableExtra and casts it to
                // ScheduleListModel.
                intent.putExtra("dma", dataModelArrayList.get(position));
                intent.putExtra("edit", "edit");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    // Builds the details intent but never starts it
    private void gotoNext(ScheduleListModel dataModel) {
        Intent intent = new Intent(mContext, DoctorsDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currentModel", dataModel);
    }

    /**
     * Animates a row only the first time a position beyond lastPosition appears, so scrolling back
     * up does not replay it.
     */
    private void setAnimation(View viewToAnimate, int position) {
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
        TextView date, time;
        ImageView iv_edit, iv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            iv_edit = itemView.findViewById(R.id.iv_edit);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * YES checks connectivity again, since the network may drop while the dialog is open; both
     * buttons dismiss it.
     */
    private void showConfirmationAlert(View view, String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure to delete ?");
        builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());

        builder.setPositiveButton("YES", (dialog, which) -> {
            if (MyAppUtils.isConnect(view.getContext())) {
                deleteSchedule(id);
            } else {
                Toast.makeText(mContext, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();

        });

        builder.show();
    }

    /**
     * Unlike the String-based screens, this uses GsonConverterFactory, so the reply maps straight
     * into StatusSchema, and success is the word "success" rather than "1".
     */
    private void deleteSchedule(String id) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        api.deleteSchedule(id, MyAppUtils.getAuthToken(mContext)).enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                StatusSchema statusSchema = response.body();
                // A null body, as for a non-2xx reply, shows nothing; any other status only toasts
                // the message without reloading.
                if (statusSchema != null) {
                    if (statusSchema.getStatus().equals("success")) {
                        refresh.refresh();
                    }
                    Toast.makeText(mContext, statusSchema.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                Toast.makeText(mContext, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
