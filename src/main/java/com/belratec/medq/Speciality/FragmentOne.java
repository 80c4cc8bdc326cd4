/*
 * Shows a list of hospital entries taken from a JSON array that the pager adapter passes in. The
 * three-argument constructor stores the array's text in the fragment arguments. onCreateView
 * inflates the layout and parses that text back. It then shows the no-data placeholder for an
 * empty array, or hands the array to populate_data. populate_data turns each object into a MyModel
 * and binds the list to a vertical RecyclerView through MyAdapter, using the context that onAttach
 * saved; the lifecycle runs onAttach before onCreateView.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belratec.medq.Hospital.MyAdapter;
import com.belratec.medq.Hospital.MyModel;
import com.belratec.medq.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOne extends Fragment {
    /**
     * Set in onAttach, so it is non-null by the time populate_data builds the adapter and layout
     * manager.
     */
    Context mContext;
    public View view;
    RecyclerView recyclerView;
    /**
     * Starts empty, so an instance without arguments still has an array to test and shows the
     * placeholder.
     */
    JSONArray jsonArray=new JSONArray();
    MyAdapter myAdapter;
    RelativeLayout no_dataPlaceHolder;
    SwipeRefreshLayout srl;
    ProgressBar progressBar;



    /**
     * The FragmentManager uses this constructor when it recreates the fragment. srl and
     * progressBar then stay null, and the data comes only from the saved arguments.
     */
    public FragmentOne(){

    }
    /**
     * Keeps the caller's array as is, and its text in the arguments, from which onCreateView reads
     * it back, also when the system recreates the fragment through the no-argument constructor. A
     * null here reaches onCreateView, where the exception is caught and both views keep their
     * layout visibility.
     */
    public FragmentOne(SwipeRefreshLayout srl,JSONArray jsonArray,ProgressBar progressBar){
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
        // attachToRoot is false because the container attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_speciality_hospital, parent, false);

        recyclerView=view.findViewById(R.id.recyclerView);
        no_dataPlaceHolder=view.findViewById(R.id.placeholder_nodata);



        try{
            // Arguments are null only for an instance built through the empty constructor with
            // none set, which leaves the empty default array in place.
            if(getArguments()!=null){
                jsonArray=new JSONArray(getArguments().getString("jsonArray"));
            }
            // An empty array serialises to "[]", so this takes the placeholder path without
            // building an adapter.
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
        ArrayList<MyModel> arrayList=new ArrayList<>();
        try{
            // The required keys below are read with getString, which throws JSONException when a
            // key is missing, and the catch then drops the whole list. For example, with two
            // objects where the second lacks "email", the first object is parsed but nothing is
            // shown.
            for (int i=0;i<jsonArray.length();i++){
                MyModel myModel=new MyModel();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                myModel.setId(jsonObject.getString("id"));
                myModel.setCategory(jsonObject.getString("category"));
                myModel.setApp_logo(jsonObject.getString("app_logo"));
                myModel.setName(jsonObject.getString("name"));
                myModel.setEmail(jsonObject.getString("email"));
                myModel.setPhone(jsonObject.getString("phone"));
                myModel.setAddress(jsonObject.getString("address"));
                myModel.setDise_code(jsonObject.getString("dise_code"));

                // optString gives an empty string for a missing key, so these fields never stop
                // parsing.
                myModel.setLocation(jsonObject.optString("location"));
                myModel.setRating(jsonObject.optString("rating"));
                myModel.setAbout(jsonObject.optString("about"));
                myModel.setUser_rating(jsonObject.optString("user_rating"));
                myModel.setUser_comment(jsonObject.optString("user_comment"));

                myModel.setExternal_link_doctor(jsonObject.optString("external_link_doctor"));
                myModel.setExternal_link_departments(jsonObject.optString("external_link_departments"));
                myModel.setExternal_link_services(jsonObject.optString("external_link_services"));
                myModel.setOp_time(jsonObject.optString("op_time"));


                arrayList.add(myModel);
            }
            if(arrayList.size() > 0){
                // progressBar is handed on to the adapter; it is null in a fragment rebuilt
                // through the empty constructor.
                myAdapter=new MyAdapter(mContext,arrayList,progressBar);
                recyclerView.setAdapter(myAdapter);
                // LinearLayoutManager defaults to a vertical, single-column list.
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setVisibility(View.VISIBLE);
                no_dataPlaceHolder.setVisibility(View.GONE);
            }
            else{
                recyclerView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                no_dataPlaceHolder.setVisibility(View.VISIBLE);
            }
        }catch (JSONException e){
            Log.e("e-->","populateRecycler-->"+e.toString());
            recyclerView.setVisibility(View.GONE);
            no_dataPlaceHolder.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for populate_data, which needs a context for the adapter and the layout manager.
        mContext = context;
    }
}
