/*
 * Displays the MyModel received in the "currentModel" intent extra. The name becomes the
 * collapsing toolbar title, and the code, phone, logo, email and address sections are each filled
 * when their value is non-empty and hidden otherwise. A phone number also enables the floating
 * button, which opens the dialer with that number filled in. The toolbar's up arrow closes the
 * screen.
 */
package com.belratec.medq.Hospital;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.belratec.medq.R;

public class HospitalDetailsActivity extends AppCompatActivity {
    MyModel myModel;
    MaterialTextView tv_dise_code;
    MaterialCardView mcv_app_logo, mcv_phone, mcv_mail, mcv_address;
    ImageView iv_app_logo;
    MaterialTextView tv_phone, tv_mail, tv_address;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_details);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    /**
     * The toolbar must be set as the support action bar before getSupportActionBar is called, or
     * that call returns null. myModel is read before any view is filled, and every section below
     * relies on it being present.
     */
    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        change_status();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myModel = (MyModel) getIntent().getSerializableExtra("currentModel");
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(myModel.getName());
        tv_dise_code = findViewById(R.id.tv_dise_code);
        mcv_app_logo = findViewById(R.id.mcv_app_logo);
        iv_app_logo = findViewById(R.id.iv_app_logo);
        mcv_phone = findViewById(R.id.mcv_phone);
        mcv_mail = findViewById(R.id.mcv_mail);
        mcv_address = findViewById(R.id.mcv_address);
        tv_phone = findViewById(R.id.tv_phone);
        tv_mail = findViewById(R.id.tv_mail);
        tv_address = findViewById(R.id.tv_address);

        // Every optional field follows the same rule: null or empty hides its view, otherwise the
        // text is shown. A model with phone "" hides both mcv_phone and the fab.
        if (myModel.getDise_code() != null && !myModel.getDise_code().equals("")) {
            tv_dise_code.setText("Code : " + myModel.getDise_code());
        } else {
            tv_dise_code.setVisibility(View.GONE);
        }
        fab = findViewById(R.id.fab);
        if (myModel.getPhone() != null && !myModel.getPhone().equals("")) {
            tv_phone.setText(myModel.getPhone());
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + myModel.getPhone()));
                    startActivity(intent);
                }
            });
        } else {
            mcv_phone.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }
        if (myModel.getApp_logo() != null && !myModel.getApp_logo().equals("")) {
            // Glide loads the logo URL asynchronously as a bitmap and scales it down if needed so
            // it fits inside iv_app_logo.
            Glide.with(this)
                    .asBitmap()
                    .centerInside()
                    .load(myModel.getApp_logo())
                    .into(iv_app_logo);
        } else {
            mcv_app_logo.setVisibility(View.GONE);
        }
        if (myModel.getEmail() != null && !myModel.getEmail().equals("")) {
            tv_mail.setText(myModel.getEmail());
        } else {
            mcv_mail.setVisibility(View.GONE);
        }
        if (myModel.getAddress() != null && !myModel.getAddress().equals("")) {
            tv_address.setText(myModel.getAddress());
        } else {
            mcv_address.setVisibility(View.GONE);
        }
    }

    private void change_status() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar background can only be painted because the flag above is set first.
        window.setStatusBarColor(this.getResources().getColor(R.color.colorAccent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in init; finishing returns to the previous
        // screen, and other items fall through to the default handling.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
