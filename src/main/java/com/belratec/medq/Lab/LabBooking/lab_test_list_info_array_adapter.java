package com.belratec.medq.Lab.LabBooking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belratec.medq.R;

import java.util.List;

/**
 * Rows show a test name and charge with a checkbox. Toggling the box writes the selection into list
 * at the row's position, so list must hold the same items in the same order as the adapter.
 */
public class lab_test_list_info_array_adapter extends ArrayAdapter<lab_test_info_model> {

    private final int resource;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * One holder shared by all rows; its fields point at the row built by the latest getView call.
     */
    final ViewHolder holder = new ViewHolder();
    lab_test_info_model testModel;
    final List<lab_test_info_model> list;
    int test_id;
    List objects;
    String charge;


    public lab_test_list_info_array_adapter(Context context, int resource, List objects, List<lab_test_info_model> list) {
        super(context, resource, objects);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.objects = objects;
        this.list = list;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Each row therefore gets
        // its own checkbox, position tag and listener.
        convertView = this.inflater.inflate(this.resource, null);

        this.testModel = getItem(position);


        holder.cb = convertView.findViewById(R.id.select);
        holder.tv = convertView.findViewById(R.id.phno);



        convertView.setTag(holder);

        convertView.setTag(R.id.select, holder.cb);
        // The listener reads this tag back to index list. The tag must stay an Integer holding the
        // position.
        holder.cb.setTag(Integer.valueOf(position));

        holder.tv.setTag(Integer.valueOf(position));

        // Shows the test's selection (set before the listener, which would write it back).
        holder.cb.setChecked(getItem(position).isSelected());
        holder.cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            final Object curPos = buttonView.getTag();
            final int toBeCh = Integer.valueOf(curPos.toString()).intValue();
            list.get(toBeCh).setSelected(buttonView.isChecked());
        });

        charge = testModel.getCharge();



     TextView test_name=   convertView.findViewById(R.id.test_name);
        TextView tv = convertView.findViewById(R.id.phno);

        test_name.setText(testModel.getTest_name());

        tv.setText(charge);
        // The row's view id is set to the test id.
        convertView.setId(test_id = testModel.getId());


        return convertView;
    }

    static class ViewHolder {
        protected TextView tv;
        protected CheckBox cb;


    }

}
