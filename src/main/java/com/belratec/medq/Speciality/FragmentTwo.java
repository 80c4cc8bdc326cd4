/*
 * Shows the doctor tab's entries from a JSON array passed in by the pager adapter, reading each
 * object into a DoctorsModel and binding them to a one-column grid through DoctorsAdapter. The
 * constructor stores the array's text in the arguments. onCreateView parses that text back and
 * shows the placeholder for an empty array, or calls populate_data otherwise. Here every field is
 * read with optString, so missing keys do not discard the list. Only an element that is not an
 * object sends control to the catch. The context comes from onAttach, which runs before
 * onCreateView.
 */
package com.belratec.medq.Speciality;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belratec.medq.Doctors.DoctorsAdapter;
import com.belratec.medq.Doctors.DoctorsModel;
import com.belratec.medq.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTwo extends Fragment {
    /**
     * Set by onAttach, which precedes onCreateView, so it is available to populate_data.
     */
    Context mContext;
    public View view;
    RecyclerView recyclerView;
    /**
     * Empty by default so that a fragment without arguments falls into the placeholder branch.
     */
    JSONArray jsonArray=new JSONArray();
    DoctorsAdapter doctorsAdapter;
    RelativeLayout no_dataPlaceHolder;
    SwipeRefreshLayout srl;
    ProgressBar progressBar;



    /**
     * Used when the system recreates the fragment. The list then comes from the saved arguments
     * alone, while srl and progressBar stay null.
     */
    public FragmentTwo(){

    }
    /**
     * Keeps the caller's array as is, and its text in the arguments, from which onCreateView reads
     * it back, also when the system recreates the fragment through the no-argument constructor. A
     * null here reaches onCreateView, where the exception is caught and both views keep their
     * layout visibility.
     */
    public FragmentTwo(SwipeRefreshLayout srl,JSONArray jsonArray,ProgressBar progressBar){
        this.jsonArray=new JSONArray();
        this.jsonArray=jsonArray;
        this.srl=srl;
        this.progressBar=progressBar;
        Bundle arguments=new Bundle();
        arguments.putString("jsonArray",String.valueOf(jsonArray));
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState
    ) {
        // The container attaches the view, hence attachToRoot is false.
        view = inflater.inflate(R.layout.fragment_speciality_doctor, parent, false);

        recyclerView=view.findViewById(R.id.recyclerView);
        no_dataPlaceHolder=view.findViewById(R.id.placeholder_nodata);



        try{
            // Null arguments leave the default empty array, so the placeholder is shown.
            if(getArguments()!=null){
                jsonArray=new JSONArray(getArguments().getString("jsonArray"));
            }
            // "[]" is the text of an empty array, so no adapter is created for it.
            if(jsonArray.toString().equals("[]")){
                recyclerView.setVisibility(View.GONE);
                no_dataPlaceHolder.setVisibility(View.VISIBLE);
            }
            else{
                populate_data(jsonArray);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        return view;
    }


    private void populate_data(JSONArray jsonArray) {
        ArrayList<DoctorsModel> arrayList=new ArrayList<>();
        try{
            // Only getJSONObject can throw in this loop. An element that is not an object, such as
            // a bare number, jumps to the catch and hides the whole list.
            for (int i=0;i<jsonArray.length();i++){
                DoctorsModel doctorsModel=new DoctorsModel();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                // Every field uses optString, so a missing key yields an empty string. For
                // example, {"name":"A"} becomes one doctor named A with all other fields empty.
                doctorsModel.setId(jsonObject.optString("id"));
                doctorsModel.setEmployee_id(jsonObject.optString("employee_id"));
                doctorsModel.setHospital_id(jsonObject.optString("hospital_id"));
                doctorsModel.setDepartment(jsonObject.optString("department"));
                doctorsModel.setDesignation(jsonObject.optString("designation"));
                doctorsModel.setSpecialist(jsonObject.optString("specialist"));
                doctorsModel.setQualification(jsonObject.optString("qualification"));
                doctorsModel.setWork_exp(jsonObject.optString("work_exp"));
                doctorsModel.setName(jsonObject.optString("name"));
                doctorsModel.setContact_no(jsonObject.optString("contact_no"));
                doctorsModel.setEmail(jsonObject.optString("email"));
                doctorsModel.setImage(jsonObject.optString("image"));
                doctorsModel.setZoom_api_key(jsonObject.optString("zoom_api_key"));
                doctorsModel.setZoom_api_secret(jsonObject.optString("zoom_api_secret"));
                doctorsModel.setSpecialist_logo(jsonObject.optString("specialist_logo"));
                doctorsModel.setLocation(jsonObject.optString("location"));
                doctorsModel.setCharge(jsonObject.optString("charge"));
                doctorsModel.setRating(jsonObject.optString("rating"));
                doctorsModel.setUser_rating(jsonObject.optString("user_rating"));
                doctorsModel.setUser_comment(jsonObject.optString("user_comment"));
                doctorsModel.setOp_time(jsonObject.optString("op_time"));



                arrayList.add(doctorsModel);
            }
            if(arrayList.size() > 0){
                recyclerView.setVisibility(View.VISIBLE);
                // This adapter takes only the context and the list; no progress bar is passed.
                doctorsAdapter=new DoctorsAdapter(mContext,arrayList);
                recyclerView.setAdapter(doctorsAdapter);
                // A span count of 1 lays the grid out as a single column.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext,1));
                recyclerView.setVisibility(View.VISIBLE);
                no_dataPlaceHolder.setVisibility(View.GONE);
            }
            else{
                recyclerView.setVisibility(View.GONE);
                no_dataPlaceHolder.setVisibility(View.VISIBLE);
            }
        }catch (JSONException e){
            // The log tag names the doctor list so that failures here can be told apart from the
            // hospital and clinic tabs.
            Log.e("e-->","populateDoctorList-->"+e.toString());
            recyclerView.setVisibility(View.GONE);
            no_dataPlaceHolder.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for DoctorsAdapter and the GridLayoutManager created in populate_data.
        mContext = context;
    }
}
