/*
 * Shows the blood-bank list from the JSONArray given at construction. Each object becomes a
 * MyModel_bank, and MyAdapter_bank shows the list in a vertical RecyclerView. An empty array, or
 * any parsing error, shows the no-data placeholder instead of the list.
 */
package com.belratec.medq.Blood;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belratec.medq.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOne extends Fragment {

    public View view;
    RecyclerView recyclerView;
    MyAdapter_bank bankAdapter;
    RelativeLayout no_dataPlaceHolder;
    Context mContext;
    /**
     * Starts empty, so a fragment made with the no-argument constructor shows the placeholder.
     */
    JSONArray jsonArray = new JSONArray();
    SwipeRefreshLayout srl;

    public FragmentOne() {
    }

    /**
     * Keeps the caller's array and refresh layout; srl is stored but not read anywhere in this
     * class.
     */
    public FragmentOne(SwipeRefreshLayout swipe_refresh, JSONArray ja_one) {
        jsonArray = new JSONArray();
        jsonArray = ja_one;
        srl = swipe_refresh;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_blood_bank, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        no_dataPlaceHolder = view.findViewById(R.id.placeholder_nodata);

        try {

            // An empty org.json array prints as "[]". If jsonArray is null, toString throws, and
            // the catch only prints the stack trace, so the view keeps the visibility set in its
            // layout.
            if (jsonArray.toString().equals("[]")) {
                recyclerView.setVisibility(View.GONE);
                no_dataPlaceHolder.setVisibility(View.VISIBLE);
            } else {
                populate_data(jsonArray);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Every entry needs hospital_id, name, phone, address and a bag_list array. One bad entry
     * throws, and then the whole list is replaced by the placeholder, not a partial list.
     */
    private void populate_data(JSONArray jsonArray) {
        ArrayList<MyModel_bank> bankList = new ArrayList<>();

        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObj = jsonArray.getJSONObject(i);

                String hospital_id = jsObj.getString("hospital_id");
                String name = jsObj.getString("name");
                String phone = jsObj.getString("phone");
                String address = jsObj.getString("address");
                JSONArray bag_list = jsObj.getJSONArray("bag_list");

                MyModel_bank model = new MyModel_bank();
                model.setHospital_id(hospital_id);
                model.setName(name);
                model.setPhone(phone);
                model.setAddress(address);
                model.setBag_list(bag_list);
                bankList.add(model);

            }

            // mContext comes from onAttach, which runs before onCreateView, so it is set by the
            // time this code runs.
            bankAdapter = new MyAdapter_bank(mContext, bankList);
            recyclerView.setAdapter(bankAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            recyclerView.setVisibility(View.VISIBLE);
            no_dataPlaceHolder.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.e("Exception", "----->" + e.toString());
            recyclerView.setVisibility(View.GONE);
            no_dataPlaceHolder.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the host context so populate_data can build the adapter and layout manager.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

}
