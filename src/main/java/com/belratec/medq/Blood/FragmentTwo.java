/*
 * Shows one tab's list of blood donors. The JSON array handed in at construction is read in
 * onCreateView, each element is turned into a MyModel_donor, and the list goes to a
 * MyAdapter_donor in a vertical RecyclerView. When the array is empty or any element fails to
 * parse, the RecyclerView is hidden and the no-data placeholder is shown instead. The context
 * captured in onAttach, which the fragment lifecycle runs before onCreateView, is the one passed
 * to the adapter and layout manager.
 */
package com.belratec.medq.Blood;

import android.annotation.SuppressLint;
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

public class FragmentTwo extends Fragment {
    Context mContext;
    public View view;
    MyAdapter_donor donorAdapter;
    RecyclerView recyclerView;
    RelativeLayout no_dataPlaceHolder;
    /**
     * Starts empty, so a fragment built through the no-argument constructor, as the framework does
     * when recreating it, shows the placeholder instead of failing.
     */
    JSONArray jsonArray = new JSONArray();
    SwipeRefreshLayout srl;

    public FragmentTwo() {}

    @SuppressLint("ValidFragment")
    public FragmentTwo(SwipeRefreshLayout srl, JSONArray jsonArray){
        this.jsonArray = new JSONArray();
        this.jsonArray = jsonArray;
        this.srl = srl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_blood_donor, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        no_dataPlaceHolder = view.findViewById(R.id.placeholder_nodata);

        try {
            // An array with no elements serializes as "[]", which selects the placeholder branch.
            if(!jsonArray.toString().equals("[]")){
                populate_data(jsonArray);
            }else {
                recyclerView.setVisibility(View.GONE);
                no_dataPlaceHolder.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    private void populate_data(final JSONArray jArray){
        ArrayList<MyModel_donor> dataModels = new ArrayList<>();
        // The adapter is attached only after every element parses. A single element missing any of
        // the nine keys throws from getString, and the catch below then hides the whole list
        // rather than showing part of it.
        try {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                MyModel_donor myModel = new MyModel_donor();
                myModel.setId(jsonObject.getString("id"));
                myModel.setDonor_name(jsonObject.getString("donor_name"));
                myModel.setAge(jsonObject.getString("age"));
                myModel.setBlood_group(jsonObject.getString("blood_group"));
                myModel.setGender(jsonObject.getString("gender"));
                myModel.setFather_name(jsonObject.getString("father_name"));
                myModel.setAddress(jsonObject.getString("address"));
                myModel.setContact_no(jsonObject.getString("contact_no"));
                myModel.setHospital_id(jsonObject.getString("hospital_id"));

                dataModels.add(myModel);
            }
            donorAdapter = new MyAdapter_donor(mContext, dataModels);
            recyclerView.setAdapter(donorAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

            recyclerView.setVisibility(View.VISIBLE);
            no_dataPlaceHolder.setVisibility(View.GONE);
        }catch (Exception e){
            Log.e("Exception", "----->"+e.toString());
            recyclerView.setVisibility(View.GONE);
            no_dataPlaceHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
