/*
 * Shows one lab's details screen, where the user picks up to five images or one PDF, adds a note
 * and uploads them to the server, and can also rate and comment on the lab or open its booking and
 * report lists. The lab model arrives in the "currentModel" intent extra; its name, rating and
 * comment fill the views, and its id goes into both network calls. The radio group sets sel_type,
 * showFileChoose opens the picker for that mode, onActivityResult turns the chosen files into
 * multipart parts through prepareFilePart, and the submit button sends those parts with the note,
 * id and auth token. Rating posts separately through rate_lab and reads a raw JSON reply.
 */
package com.belratec.medq.Lab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.JSONSchemas.StatusSchema;
import com.belratec.medq.Lab.LabBooking.LabBookingListActivity;
import com.belratec.medq.Lab.LabReports.LabReportsListActivity;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.FileUtils;
import com.belratec.medq.Utils.MyAppUtils;
import com.belratec.medq.Utils.NetworkCheck;

import es.dmoral.toasty.Toasty;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

/**
 * State here is shared between the click listeners and the activity callbacks: the picker result
 * fills mediaFiles and parts, and the submit and rating calls read them together with myModel.
 */
public class LabDetailsActivity extends AppCompatActivity {
    TextView pharmacy_name;
    TextInputEditText tv_note;
    Button chooseFile;
    ExtendedFloatingActionButton submitButton;
    private GridView gvGallery;
    /**
     * Identifies the storage permission request so onRequestPermissionsResult can match its own
     * reply.
     */
    private final static int STORAGE_PERMISSION_CODE = 2342;

    /**
     * onActivityResult checks against this value, which equals FILE_REQUEST_CODE (both 1), so
     * results from both the image and the PDF picker pass the check.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    Uri filePath;
    /**
     * Rebuilt as a new list on each successful pick and sent unchanged on submit, so a second pick
     * replaces the first selection instead of adding to it.
     */
    List<MultipartBody.Part> parts;
    private static final int FILE_REQUEST_CODE = 1;
    /**
     * Either "img" or "pdf"; it starts as "img" to match rb1, which init checks.
     */
    String sel_type = "img";
    /**
     * Read again from stored preferences at each submit, so a login made after the screen opened
     * is used.
     */
    String token = "";
    MyModel myModel;
    private ProgressBar progressBar;
    RadioGroup rg1;
    RadioButton rb1,rb2;
    NeumorphCardView goTo_booking_page,goTo_show_report;

    /**
     * Holds only the latest picker result; setMediaFiles clears it before copying.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    RatingBar rb_user_rating;
    EditText et_user_comment;
    NeumorphButton btn_user_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_details);
        // Keeps the keyboard hidden when the screen opens, even though it contains text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void init() {
        // setStatusBarColor on the next line only takes effect while the window draws the system
        // bar backgrounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
        Intent intent = getIntent();
        // Every later step reads this model, and it is forwarded unchanged to the booking and
        // report screens.
        myModel = (MyModel) intent.getSerializableExtra("currentModel");
        // Starts empty, so submitting before picking anything sends a request with no file parts.
        parts = new ArrayList<>();
        pharmacy_name = findViewById(R.id.pharmacy_name);
        pharmacy_name.setText(myModel.getName());
        tv_note = findViewById(R.id.tv_note);
        chooseFile = findViewById(R.id.chooseFile);
        submitButton = findViewById(R.id.submitButton);
        // Asked on each creation unless already granted; the answer only produces a toast, and
        // nothing here waits for it.
        requestStoragePermission();
        chooseFile.setOnClickListener(view -> {
            showFileChoose();
        });
        submitButton.setOnClickListener(view -> {
            // Submit checks only connectivity; an empty note or an empty file list is still sent.
            if (NetworkCheck.isConnect(getApplicationContext())){
                share_prescription_lab();
            }else {
                Toast.makeText(getApplicationContext(), NetworkCheck.message(),Toast.LENGTH_SHORT).show();
            }
        });
        gvGallery = findViewById(R.id.gv);
        gvGallery.setVisibility(View.GONE);

        rg1=findViewById(R.id.rg1);
        rb1=findViewById(R.id.rb1);
        rb2=findViewById(R.id.rb2);
        rb1.setChecked(true);
        // Changing the mode only affects which picker opens next; files already picked stay in
        // parts.
        rg1.setOnCheckedChangeListener((radioGroup, i) -> {
            if(i==R.id.rb1) {
                sel_type = "img";
            }else if(i==R.id.rb2) {
                sel_type = "pdf";
            }
            Log.e("sel_type","-->"+sel_type);
        });

        rb_user_rating=findViewById(R.id.rb_user_rating);
        et_user_comment=findViewById(R.id.et_user_comment);
        btn_user_comment=findViewById(R.id.btn_user_comment);

        // The rating comes as a string: "4.5" sets four and a half stars, while null or text such
        // as "abc" makes parseFloat throw and the catch sets 0. The comment is set first, so it
        // still shows when the rating fails to parse.
        try {
            et_user_comment.setText(myModel.getUser_comment());
            Log.e("getRating-->","-->"+myModel.getUser_rating());
            Log.e("getUser_comment-->","-->"+myModel.getUser_comment());
            rb_user_rating.setRating(Float.parseFloat(myModel.getUser_rating()));
        } catch (Exception e) {
            rb_user_rating.setRating(0f);
            e.printStackTrace();
        }

        // Rating needs both a connection and a login; without a login it opens LoginActivity and
        // posts nothing.
        btn_user_comment.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(getApplicationContext())){
                if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
                    rate_lab();
                } else {
                    Toasty.info(getApplicationContext(), MyAppUtils.please_login_message(), Toast.LENGTH_SHORT, true).show();
                    Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent1);
                }
            }else {
                Toast.makeText(this, MyAppUtils.network_message(),Toast.LENGTH_SHORT).show();
            }
        });

        goTo_booking_page=findViewById(R.id.goTo_booking_page);
        // Both cards pass the same lab model on and check only connectivity first.
        goTo_booking_page.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(getApplicationContext())){
                Intent intent1 = new Intent(getApplicationContext(), LabBookingListActivity.class);
                intent1.putExtra("currentModel", myModel);
                startActivity(intent1);
            }else {
                Toast.makeText(this, MyAppUtils.network_message(),Toast.LENGTH_SHORT).show();
            }
        });
        goTo_show_report=findViewById(R.id.goTo_show_report);
        goTo_show_report.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(getApplicationContext())){
                Intent intent1 = new Intent(getApplicationContext(), LabReportsListActivity.class);
                intent1.putExtra("currentModel", myModel);
                startActivity(intent1);
            }else {
                Toast.makeText(this, MyAppUtils.network_message(),Toast.LENGTH_SHORT).show();
            }
        });

}

    /**
     * Returns early when the permission is already held; otherwise the system answer arrives in
     * onRequestPermissionsResult with code 2342.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Only reports the outcome by toast; an empty grantResults array, as from a cancelled request,
     * counts as not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Permission Not Granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Image mode allows up to five JPG, JPEG or PNG files plus camera capture and skips zero-size
     * files; PDF mode allows one PDF file. Both launch with the same request code, so
     * onActivityResult cannot tell the modes apart, and prepareFilePart picks the type from the
     * file path instead.
     */
    private void showFileChoose() {
        if(sel_type.equals("img")){
            Intent intent = new Intent(LabDetailsActivity.this, FilePickerActivity.class);
            intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                    .setCheckPermission(true)
                    .enableVideoCapture(false)
                    .enableImageCapture(true)
                    .setSkipZeroSizeFiles(true)
                    .setShowVideos(false)
                    .setShowAudios(false)
                    .setIgnoreNoMedia(true)
                    .setShowImages(true)
                    .setShowFiles(false)
                    .setIgnoreNoMedia(true)
                    .setIgnoreHiddenFile(true)
                    .setSuffixes("JPG","JPEG","PNG","jpg","jpeg","png")
                    .setMaxSelection(5)
                    .build());

            startActivityForResult(intent, FILE_REQUEST_CODE);

        }else if(sel_type.equals("pdf")){
            Toast.makeText(this, "opening pdf chooser", Toast.LENGTH_SHORT).show();

            //Creating an intent for file chooser
            Intent intent = new Intent(LabDetailsActivity.this, FilePickerActivity.class);
            intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                    .setCheckPermission(true)
                    .enableVideoCapture(false)
                    .enableImageCapture(false)
                    .setShowVideos(false)
                    .setShowAudios(false)
                    .setIgnoreNoMedia(true)
                    .setShowImages(false)
                    .setShowFiles(true)
                    .setSuffixes("PDF","pdf")
                    .setMaxSelection(1)
                    .build());
            startActivityForResult(intent, FILE_REQUEST_CODE);

        }

    }

    /**
     * Wraps the token, note and lab id as text/plain parts and sends them with the file parts.
     * Each call builds its own OkHttp client with 60-second read and connect timeouts, which
     * larger uploads need, and uses Gson to parse the reply into StatusSchema.
     */
    private void share_prescription_lab() {
        progressBar.setVisibility(View.VISIBLE);
        token = MyAppUtils.getAuthToken(getApplicationContext());
        RequestBody authToken = RequestBody.create(MediaType.parse("text/plain"), token);
        Log.e("tv_note-->","-->"+tv_note.getText().toString());
        // Concatenating with an empty string makes an empty note field send an empty string.
        RequestBody note = RequestBody.create(MediaType.parse("text/plain"), ""+tv_note.getText().toString());
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), ""+myModel.getId());
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        Api service = retrofit.create(Api.class);
        // enqueue runs the upload in the background, and Retrofit on Android delivers both
        // callbacks on the main thread, so they may touch views directly.
        service.share_prescription_lab(note,id,authToken,parts).enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                StatusSchema statusSchema = response.body();
                Log.e("status-->", "-->" + (statusSchema != null ? statusSchema.getStatus() : null));
                if (statusSchema != null) {
                    // Any status other than "success" shows the server message as well.
                    if (statusSchema.getStatus().equals("success")) {
                        Toast.makeText(LabDetailsActivity.this, statusSchema.getMessage(), Toast.LENGTH_LONG).show();
                        LabDetailsActivity.this.finish();
                    }
                    else {
                        Toast.makeText(LabDetailsActivity.this, statusSchema.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // The screen closes after every response, including a null body from an HTTP
                // error. A request that fails keeps the screen and its input, with a message.
                LabDetailsActivity.this.finish();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                // Covers transport failures only: the spinner stops and the picked files and note
                // remain for another try.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LabDetailsActivity.this, "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Has the public single-View signature that a layout onClick attribute requires, and goes
     * straight to the default back handling.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Clearing first makes the list hold only the latest picks rather than growing across picks.
     */
    private void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles.clear();
        this.mediaFiles.addAll(mediaFiles);

    }


    /**
     * Handles the picker result: on success it turns each chosen file into a multipart part and
     * shows the gallery, otherwise it hides the gallery and leaves parts as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // When files are picked
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == Activity.RESULT_OK
                    && null != data) {
                Log.e("onActivityResult-->", "1");

                submitButton.setVisibility(View.VISIBLE);
                gvGallery.setVisibility(View.VISIBLE);
                gvGallery.invalidate();
                // The picker returns its selection under MEDIA_FILES; a null list shows "File not
                // selected" and leaves parts as it was.
                ArrayList<MediaFile> files = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
                if (files != null) {
                    setMediaFiles(files);
                    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                    // Replaced before the loop, so if prepareFilePart throws on the third of five
                    // files, parts keeps the first two and the catch below reports "File error..".
                    parts = new ArrayList<>();
                    for (int i = 0; i < mediaFiles.size(); i++) {
                        Uri uri = mediaFiles.get(i).getUri();
                        filePath = mediaFiles.get(i).getUri();
                        Log.e("filePath2a-->", "-->" + filePath.toString());
                        // Every part uses the field name "file[]", so the server receives all
                        // files under one repeated name.
                        MultipartBody.Part requestFile= prepareFilePart("file[]", filePath);

                        parts.add(requestFile);
                        Toast.makeText(getApplicationContext(), "File selected", Toast.LENGTH_SHORT).show();
                        mArrayUri.add(uri);
                        // Sets the same spacing and top margin on each pass; the values depend
                        // only on the grid, not on the file.
                        gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
                        ((ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams()).setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "File not selected", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Reached when the user cancels, when resultCode is not OK, or when data is null;
                // parts from an earlier pick are kept and the submit button stays visible.
                Log.e("onActivityResult-->", "4");

                Toast.makeText(this, "You haven't picked file",
                        Toast.LENGTH_LONG).show();
                submitButton.setVisibility(View.VISIBLE);
                gvGallery.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("LOG_TAG", "Exception-->" + e.toString());
            submitButton.setVisibility(View.VISIBLE);
            gvGallery.setVisibility(View.GONE);
            Toast.makeText(this, "File error..",
                    Toast.LENGTH_LONG).show();
        }

        // The base class is called after handling, so its processing sees the same request and
        // data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) throws IOException {
        RequestBody requestFile=null;
        String path = FileUtils.getPath(getApplicationContext(), fileUri);
        File file = new File(path);
        if(path.contains(".pdf") || path.contains(".PDF")){
            requestFile = RequestBody.create(MediaType.parse("application/pdf"), file);
        }else if(path.contains(".JPEG")||path.contains(".jpeg")||path.contains(".JPG")||path.contains(".jpg")||path.contains(".PNG")||path.contains(".png")){
            file = new Compressor(LabDetailsActivity.this).compressToFile(file);
            requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        }else {
            file = null;
        }

        Log.e("requestFileName-->", "" + file.getName()+" @");
        Log.e("requestFileUri-->", "" + Uri.fromFile(file)+" @");
        // The file name in the part is the name of the file actually sent, which for images is the
        // compressed copy.
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Uses the scalars converter so the body arrives as a raw string, parsed below with
     * JSONObject. The float rating becomes text by concatenation, so four stars is sent as "4.0".
     */
    private void rate_lab(){

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api service = retrofit.create(Api.class);
        service.rate_lab(""+rb_user_rating.getRating(),et_user_comment.getText().toString(),myModel.getId(),MyAppUtils.getAuthToken(getApplicationContext())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String status="", message="";
                Log.e("call-->","-->"+call.request());
                Log.e("response-->","-->"+response.body());
                // An HTTP error or a null body is dropped with no message to the user.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                JSONObject jsonObject = new JSONObject(response.body());
                // getString throws when "status" or "message" is missing; the catch only logs it,
                // so no toast shows and the keyboard stays open.
                status = jsonObject.getString("status");
                message = jsonObject.getString("message");
                Log.e("status-->","-->"+status);
                Log.e("message-->","-->"+message);
                // "0" shows an error toast and "1" a success toast; any other status shows
                // nothing, but the keyboard is still hidden.
                if (status.equals("0")) {
                    Toasty.error(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                }else if (status.equals("1")){
                    Toasty.success(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                }
                // Any view in the window works for hiding the keyboard, since only its window
                // token is used.
                RelativeLayout layout_whole=findViewById(R.id.layout_whole);
                hideKeyboardFrom(getApplicationContext(),layout_whole);

                    } catch (Exception e) {
                        Log.e("ee-->",e.toString());
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->","-->"+t.toString());
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that the given view is attached to; the view must be
     * attached to give a usable token, and a missing input method service is skipped.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }




}
