/*
 * Shows the home menu as a grid or list of cells, each with a thumbnail looked up by drawable name
 * and a label. A tap on a cell is ignored if any cell was tapped less than a second before.
 * Otherwise the cell plays a pulse animation, and if the device is online, goTo opens the screen
 * that matches the item's menu ID. The click time is one field on the adapter, so all rows share
 * the same debounce window.
 */
package com.belratec.medq.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.belratec.medq.Activities.ComingSoonActivity;
import com.belratec.medq.Activities.HealthClubRegistrationActivity;
import com.belratec.medq.Blood.BloodListActivity;
import com.belratec.medq.Emergency.Emergency_type.EmergencyTypeListActivity;
import com.belratec.medq.Lab.LabListActivity;
import com.belratec.medq.Models.MenuModel;
import com.belratec.medq.NurseAtHome.NurseAtHomeListActivity;
import com.belratec.medq.PatientCare.PatientCareListActivity_new;
import com.belratec.medq.R;
import com.belratec.medq.Specialization.SpecializationListActivity;
import com.belratec.medq.TreatmentSystemList.TreatmentSystemListActivity;
import com.belratec.medq.Utils.ItemAnimation;
import com.belratec.medq.Utils.NetworkCheck;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MyViewHolder> {

    /**
     * Shared by every row's click listener. A tap on one cell also blocks taps on all other cells
     * for the next second.
     */
    long mLastClickTime = 0;
    private LayoutInflater inflater;
    private ArrayList<MenuModel> dataModelArrayList;
    private Context mContext;
    /**
     * Starts at -1 so that position 0 counts as newer than anything animated so far.
     */
    private int lastPosition = -1;
    /**
     * When true, setAnimation passes the real position to ItemAnimation. When false, it passes -1
     * instead.
     */
    private boolean on_attach = true;

    public MenuAdapter(Context ctx, ArrayList<MenuModel> dataModelArrayList) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
    }

    @Override
    public MenuAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.menu_cell, parent, false);
        return new MenuAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuAdapter.MyViewHolder holder, final int position) {

        try {
            // getImage returns 0 when no drawable has that name. Any exception from the load is
            // only logged, so the label below is still set.
            Glide.with(mContext).asBitmap().load(getImage(dataModelArrayList.get(position).getThumbnail())).into(holder.iv);
        } catch (Exception e) {
            Log.e("EXCEPTITON--", "" + e.toString());
        }

        holder.subject.setText(dataModelArrayList.get(position).getMenu());

        // The listener keeps the position passed to this bind, and goTo later reads the list at
        // that index.
        holder.itemView.setOnClickListener(v -> {

            // elapsedRealtime is monotonic, so changing the wall clock does not affect the check.
            // Example: a tap at 5000 ms is accepted; a tap at 5800 ms gives 800 < 1000 and is
            // dropped; a tap at 6000 ms gives exactly 1000 and is accepted.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            // The time is recorded before the network check, so a tap made while offline still
            // starts the one-second block.
            mLastClickTime = SystemClock.elapsedRealtime();

            try {
                YoYo.with(Techniques.Pulse)
                        .duration(500)
                        .playOn(holder.itemView);
            } catch (Exception e) {
                Log.e("Exception--", "-->" + e.toString());
            }

            // Without a connection no screen opens; the user only sees the NetworkCheck message.
            if (NetworkCheck.isConnect(mContext)) {
                goTo(position, holder);
            } else {
                Toast.makeText(mContext, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }

        });

        try {

            // This runs on every bind, so a recycled cell slides in again each time it scrolls
            // back into view.
            YoYo.with(Techniques.SlideInLeft)
                    .duration(500)
                    .playOn(holder.iv);

        } catch (Exception e) {
            Log.e("Exception--", "-->" + e.toString());
        }

    }

    /**
     * Animates a row only when its position is higher than any it has animated before. Example:
     * positions 0, 1 and 2 animate; if the user scrolls back to 1, then 1 > 2 is false and nothing
     * plays.
     */
    private void setAnimation(View viewToAnimate, int position) {

        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, 2);
            lastPosition = position;
        }
    }

    /**
     * Resolves a resource name such as a thumbnail string to a drawable ID in this app's package.
     * Android returns 0 when no drawable has that name.
     */
    public int getImage(String imageName) {

        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Holds the label and image views found once per inflated cell, so bind does not have to look
     * them up again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView subject;
        ImageView iv;

        public MyViewHolder(View itemView) {
            super(itemView);

            subject = itemView.findViewById(R.id.subject);
            iv = itemView.findViewById(R.id.image_view);

        }

    }

    /**
     * Chooses the screen from the menu ID string. Some IDs open the same activity and differ only
     * in their "from" extra: 1, 3 and 13 open the specialization list; 2, 4, 5, 17, 18 and 20 open
     * the treatment-system list. IDs 6 and 12 both open the lab list with no extra. Any other ID,
     * such as "9", opens the coming-soon screen. A null ID makes the String switch throw a
     * NullPointerException.
     */
    public void goTo(int position, MenuAdapter.MyViewHolder holder) {

        switch (dataModelArrayList.get(position).getMenuID()) {

            case "1":
                Intent intent = new Intent(mContext, SpecializationListActivity.class);
                intent.putExtra("from", "doctor");
                mContext.startActivity(intent);
                break;

            case "2":
                Intent intent2 = new Intent(mContext, TreatmentSystemListActivity.class);
                intent2.putExtra("from", "hospital");
                mContext.startActivity(intent2);
                break;

            case "3":
                Intent intent3 = new Intent(mContext, SpecializationListActivity.class);
                intent3.putExtra("from", "multi_speciality");
                mContext.startActivity(intent3);
                break;

            case "4":
                Intent intent4 = new Intent(mContext, TreatmentSystemListActivity.class);
                intent4.putExtra("from", "clinic");
                mContext.startActivity(intent4);
                break;

            case "5":
                Intent intent5 = new Intent(mContext, TreatmentSystemListActivity.class);
                intent5.putExtra("from", "pharmacy");
                mContext.startActivity(intent5);
                break;

            case "6":
                Intent intent6 = new Intent(mContext, LabListActivity.class);
                mContext.startActivity(intent6);
                break;

            case "7":
                Intent intent7 = new Intent(mContext, EmergencyTypeListActivity.class);
                mContext.startActivity(intent7);
                break;

            case "8":
                Intent intent8 = new Intent(mContext, PatientCareListActivity_new.class);
                mContext.startActivity(intent8);
                break;

            case "12":
                Intent intent12 = new Intent(mContext, LabListActivity.class);
                mContext.startActivity(intent12);
                break;

            case "13":
                Intent intent13 = new Intent(mContext, SpecializationListActivity.class);
                intent13.putExtra("from", "doctor_at_home");
                mContext.startActivity(intent13);
                break;

            case "14":
                Intent intent14 = new Intent(mContext, NurseAtHomeListActivity.class);
                mContext.startActivity(intent14);
                break;

            case "16":
                Intent intent16 = new Intent(mContext, HealthClubRegistrationActivity.class);
                mContext.startActivity(intent16);
                break;

            case "17":
                Intent intent17 = new Intent(mContext, TreatmentSystemListActivity.class);
                intent17.putExtra("from", "medq_tips");
                mContext.startActivity(intent17);
                break;

            case "18":
                Intent intent18 = new Intent(mContext, TreatmentSystemListActivity.class);
                intent18.putExtra("from", "govt");
                mContext.startActivity(intent18);
                break;

            case "19":
                Intent intent19 = new Intent(mContext, BloodListActivity.class);
                mContext.startActivity(intent19);
                break;

            case "20":
                Intent intent20 = new Intent(mContext, TreatmentSystemListActivity.class);
                intent20.putExtra("from", "palliative");
                mContext.startActivity(intent20);
                break;

            // This catches every ID without its own case, so a new menu entry without a case here
            // still opens a screen.
            default:
                Intent intent_whatever = new Intent(mContext, ComingSoonActivity.class);
                mContext.startActivity(intent_whatever);
                break;
        }

    }

}
