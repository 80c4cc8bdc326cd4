/*
 * Shows a list of notifications, binding each Noti's id, title and description into the three text
 * views of a list cell.
 */
package com.belratec.medq.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Models.Noti;
import com.belratec.medq.R;

import java.io.Serializable;
import java.util.ArrayList;

public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.ViewHolder> implements Serializable {

    private static final String TAG = "NotiAdapter";
    /**
     * The empty list is replaced in the constructor, so the item count and rows come from the list
     * the caller passes in.
     */
    private ArrayList<Noti> mNoti = new ArrayList<>();

    private Context mContext;

    public NotiAdapter(Context context, ArrayList<Noti> noti) {
        mNoti = noti;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.noti_list_cell, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // Assumes 0 <= i < mNoti.size(), which RecyclerView keeps as long as getItemCount matches
        // the list.
        Noti notification = mNoti.get(i);

        viewHolder.id.setText(notification.getId());
        viewHolder.title.setText(notification.getTitle());
        viewHolder.description.setText(notification.getDescription());
    }

    @Override
    public int getItemCount() {
        return mNoti.size();
    }

    /**
     * Caches the three text views of one cell; bind writes to them by their position in Noti's
     * fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView id;
        TextView title;
        TextView description;

        public ViewHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.id);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }
    }

}
