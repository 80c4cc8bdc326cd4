/*
 * Shows the profile of a doctor passed in through the intent, replacing null or empty fields with
 * "N/A". A dial button appears only when a contact number exists, and the book button opens
 * DoctorsAtHomeBookingActivity with the same model under "myModel", the key that screen reads.
 */
package com.belratec.medq.Doctors;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.belratec.medq.R;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphImageView;

public class DoctorsAtHomeDetailsActivity extends AppCompatActivity {
    DoctorsModel myModel;
    NeumorphImageView civ_profile;
    MaterialTextView tv_name,tv_specialist,tv_qualification, tv_phone, tv_email, tv_fee, tv_op_time,tv_work_exp;
    FloatingActionButton fab;
    NeumorphButton btn_book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_details);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    //Init Method
    private void init(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        change_status();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reads the model under "currentModel"; every later step dereferences it, so the extra
        // must be present.
        myModel = (DoctorsModel) getIntent().getSerializableExtra("currentModel"); //Get model

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle("Doctor Profile");

        //Init view
        civ_profile=findViewById(R.id.civ_profile);
        Glide.with(this).asBitmap().load(myModel.getImage()).
                into(civ_profile);
        tv_name=findViewById(R.id.tv_name);
        tv_specialist=findViewById(R.id.tv_specialist);
        tv_qualification=findViewById(R.id.tv_qualification);
        tv_work_exp=findViewById(R.id.tv_work_exp);
        tv_phone=findViewById(R.id.tv_phone);
        tv_email=findViewById(R.id.tv_email);
        btn_book=findViewById(R.id.btn_book);

        btn_book.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), DoctorsAtHomeBookingActivity.class);
            // The intent is started from the application context, which is not an activity, and
            // Android requires the new-task flag in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("myModel",myModel);
            startActivity(intent);
        });

        //Set Data
        tv_name.setText(myModel.getName());

        // Each optional field below follows the same rule: a null or empty value shows "N/A", and
        // labelled fields keep their label.
        if(myModel.getSpecialist()!=null&&!myModel.getSpecialist().equals("")){
            tv_specialist.setText(myModel.getSpecialist());
        }else{
            tv_specialist.setText("N/A");
        }

        if(myModel.getQualification()!=null&&!myModel.getQualification().equals("")){
            tv_qualification.setText(myModel.getQualification());
        }else{
            tv_qualification.setText("N/A");
        }

        if(myModel.getWork_exp()!=null&&!myModel.getWork_exp().equals("")){
            tv_work_exp.setText("Work Experience : "+myModel.getWork_exp());
        }else{
            tv_work_exp.setText("Work Experience : "+"N/A");
        }

        fab = findViewById(R.id.fab);
        // The dial button is wired only when a number exists; otherwise it is hidden, so it never
        // opens a dialer with an empty number.
        if(myModel.getContact_no()!=null&&!myModel.getContact_no().equals("")){
            tv_phone.setText("Contact : "+myModel.getContact_no());
            fab.setOnClickListener(view -> {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                callIntent.setData(Uri.parse("tel:" + myModel.getContact_no()));
                startActivity(callIntent);
            });
        }else{
            tv_phone.setText("Contact : "+"N/A");
            fab.setVisibility(View.GONE);
        }

        if(myModel.getEmail()!=null&&!myModel.getEmail().equals("")){
            tv_email.setText("Email : "+myModel.getEmail());
        }else{
            tv_email.setText("Email : "+"N/A");
        }

        tv_fee=findViewById(R.id.tv_fee);
        if(myModel.getCharge()!=null&&!myModel.getCharge().equals("")){
            tv_fee.setText("Fee : "+myModel.getCharge());
        }else{
            tv_fee.setText("Fee : "+"N/A");
        }


        tv_op_time=findViewById(R.id.tv_op_time);
        if(myModel.getOp_time()!=null&&!myModel.getOp_time().equals("")){
            tv_op_time.setText("OP Time : "+myModel.getOp_time());
        }else{
            tv_op_time.setText("OP Time : "+"N/A");
        }

    }

    private void change_status() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Colours the status bar with the accent colour; the preceding flag is what lets the
        // window apply it.
        window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes the profile and returns to the previous screen; the call to super
                // still runs afterwards.
                this.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
