/*
 * Binds MyModel items to medi_tips_cell rows in a RecyclerView. The item list is fixed at
 * construction, and the activity creates a new adapter for each load or search. A row shows the
 * watch-video icon only when its type is "2" and its video_url is non-empty. Tapping the icon
 * opens VideoViewActivity with the item. Taps are throttled to one per three seconds across all
 * rows. A row animates when it is bound at a position higher than any bound before.
 */
package com.belratec.medq.MediTips;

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

import com.belratec.medq.Activities.VideoViewActivity;
import com.belratec.medq.R;
import com.belratec.medq.Utils.ItemAnimation;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<MyModel> dataModelArrayList;
    private final Context mContext;

    ProgressBar progressBar;

    public MyAdapter(Context ctx, ArrayList<MyModel> dataModelArrayList, ProgressBar progressBar) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.progressBar = progressBar;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.medi_tips_cell, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.title.setText(dataModelArrayList.get(position).getTitle());
        holder.category.setText(dataModelArrayList.get(position).getCategory());
        holder.description.setText(dataModelArrayList.get(position).getDescription());

        // Every branch sets the icon's visibility explicitly. Holders are recycled, so a row
        // without a video would otherwise keep the icon shown for a previous item.
        if (dataModelArrayList.get(position).getType() != null && !dataModelArrayList.get(position).getType().equals("")) {
            if (dataModelArrayList.get(position).getType().equals("2")) {
                if (dataModelArrayList.get(position).getVideo_url() != null && !dataModelArrayList.get(position).getVideo_url().equals("")) {
                    holder.iv_watch_video.setVisibility(View.VISIBLE);
                    // The position is captured when the row is bound, and the click opens the item
                    // at that index.
                    holder.iv_watch_video.setOnClickListener(v -> {
                        // ignore repeated taps within 3 seconds
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        gotoNext(dataModelArrayList.get(position));
                    });
                } else {
                    holder.iv_watch_video.setVisibility(View.GONE);
                }
            } else {
                holder.iv_watch_video.setVisibility(View.GONE);
            }
        } else {
            holder.iv_watch_video.setVisibility(View.GONE);
        }
        setAnimation(holder.itemView, position);
    }

    private void gotoNext(MyModel myModel) {
        Intent intent = new Intent(mContext, VideoViewActivity.class);
        // This flag is needed because the activity passes the application context, which is not an
        // Activity, and starting an activity from such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videoType", myModel.getVideo_type());
        intent.putExtra("videoUrl", myModel.getVideo_url());
        // Putting MyModel itself into the intent requires it to be Serializable or Parcelable.
        intent.putExtra("currentModel", myModel);
        mContext.startActivity(intent);
    }

    /**
     * The highest position animated so far. Starting at -1 lets position 0 animate. Scrolling back
     * up never replays the animation, because lower positions fail the check.
     */
    private int lastPosition = -1;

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
        TextView title, category, description;
        ImageView iv_watch_video;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            category = itemView.findViewById(R.id.category);
            description = itemView.findViewById(R.id.description);
            iv_watch_video = itemView.findViewById(R.id.iv_watch_video);
        }
    }

    /**
     * Shared by all rows, so a tap on one row also blocks taps on every other row for the next
     * 3000 ms.
     */
    private long mLastClickTime = 0;

}
