/*
 * Lets the user pick up to five images or one PDF and uploads them, with a typed note, to the
 * doctor passed in the starting Intent. init wires the views, and chooseFile calls showFileChoose,
 * which opens a file picker set up by the radio choice in sel_type. onActivityResult turns the
 * picked files into multipart parts through prepareFilePart and stores them in parts. Submit is
 * allowed only while parts is non-empty, and report_share_to_doctor then posts them. The shared
 * fields parts, sel_type and myModel carry state between these steps.
 */
package com.belratec.medq.Doctors;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.belratec.medq.JSONSchemas.StatusSchema;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShareReportDoctorActivity extends AppCompatActivity {

    // The request code used to launch the file picker.
    private static final int FILE_REQUEST_CODE = 1;
    /**
     * Request code for the storage permission prompt. onRequestPermissionsResult reacts only to
     * this value.
     */
    private static final int STORAGE_PERMISSION_CODE = 2342;
    private ProgressBar progressBar;
    DoctorsModel myModel;
    ExtendedFloatingActionButton submitButton;
    TextInputEditText tv_note;
    Button chooseFile;
    TextView pharmacy_name;
    private GridView gvGallery;
    Uri filePath;
    /**
     * Multipart file parts waiting to be uploaded. A successful pick replaces the list, and submit
     * checks that it is non-empty.
     */
    List<MultipartBody.Part> parts;
    RadioButton rb1, rb2;
    RadioGroup rg1;
    /**
     * Compared in onActivityResult. It equals FILE_REQUEST_CODE (both are 1), so results from both
     * picker modes are accepted.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Picker mode set by the radio group, either "img" or "pdf". It starts as "img" to match rb1,
     * which is checked at start.
     */
    String sel_type = "img";
    String sel_course = "";
    String token = "";


    @Override
    protected void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_share_report_doctor);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void init() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
        // The screen needs a DoctorsModel under "myModel": its name is shown at once and its id is
        // sent with the upload.
        myModel = (DoctorsModel) getIntent().getSerializableExtra("myModel");
        parts = new ArrayList<>();
        pharmacy_name = findViewById(R.id.pharmacy_name);
        pharmacy_name.setText(myModel.getName());
        tv_note = findViewById(R.id.tv_note);
        chooseFile = findViewById(R.id.chooseFile);
        submitButton = findViewById(R.id.submitButton);
        // Permission is asked when the screen opens. The answer only shows a toast and does not
        // block the picker, which is also set up below to check permissions itself.
        requestStoragePermission();
        chooseFile.setOnClickListener(v -> showFileChoose());

        submitButton.setOnClickListener(v -> {
            // Checked on every tap. An empty parts list only shows a toast, and with no connection
            // no request is built.
            if (parts.size() > 0) {
                if (NetworkCheck.isConnect(getApplicationContext())) {
                    report_share_to_doctor();
                } else Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "No valid files selected", Toast.LENGTH_SHORT).show();
            }
        });

        gvGallery = findViewById(R.id.gv);
        gvGallery.setVisibility(View.GONE);

        rg1 = findViewById(R.id.rg1);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        // The listener is attached below, so checking rb1 here does not fire it. sel_type already
        // holds "img" from its field value.
        rb1.setChecked(true);

        rg1.setOnCheckedChangeListener((group, checkedId) -> {
            // Any other checked id leaves sel_type unchanged.
            switch (checkedId) {
                case R.id.rb1:
                    sel_type = "img";
                    break;
                case R.id.rb2:
                    sel_type = "pdf";
                    break;
            }
            Log.e("sel_type", "-->" + sel_type);
        });
    }//init

    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty grantResults array counts as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission Not Granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showFileChoose() {
        // Both branches open the same picker with the same request code. Images allow camera
        // capture and up to five files, while PDFs allow one file. Any other sel_type value opens
        // nothing.
        if (sel_type.equals("img")) {
            Intent intent = new Intent(this, FilePickerActivity.class);
            intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                    .setCheckPermission(true)
                    .enableVideoCapture(false)
                    .enableImageCapture(true)
                    .setShowVideos(false)
                    .setShowAudios(false)
                    .setIgnoreNoMedia(true)
                    .setShowImages(true)
                    .setShowFiles(false)
                    .setSuffixes("JPG", "JPEG", "PNG", "jpg", "jpeg", "png")
                    .setMaxSelection(5)
                    .build());
            startActivityForResult(intent, FILE_REQUEST_CODE);

        } else if (sel_type.equals("pdf")) {
            Toast.makeText(this, "opening pdf chooser", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, FilePickerActivity.class);
            intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                    .setCheckPermission(true)
                    .enableVideoCapture(false)
                    .enableImageCapture(false)
                    .setShowVideos(false)
                    .setShowAudios(false)
                    .setIgnoreNoMedia(true)
                    .setShowImages(false)
                    .setShowFiles(true)      // Show files
                    .setSuffixes("PDF", "pdf")        // Take files with this suffix
                    .setMaxSelection(1)                // Maximum selection files
                    .build());
            startActivityForResult(intent, FILE_REQUEST_CODE);
        }
    }

    private void report_share_to_doctor() {
        progressBar.setVisibility(View.VISIBLE);
        // The token is read again on each submit and sent as a text/plain form field, along with
        // the note and the doctor id.
        token = MyAppUtils.getAuthToken(getApplicationContext());
        Log.e("message-->", "-->" + tv_note.getText());
        Log.e("doctor_id-->", "-->" + myModel.getId());
        Log.e("parts size-->", "-->" + parts.size());
        RequestBody authToken = RequestBody.create(okhttp3.MediaType.parse("text/plain"), token);
        RequestBody message = RequestBody.create(okhttp3.MediaType.parse("text/plain"), tv_note.getText().toString() + "");
        RequestBody doctor_id = RequestBody.create(okhttp3.MediaType.parse("text/plain"), myModel.getId() + "");
        //creating okclient to increase timeout
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS).build();
        // A new Retrofit instance is built for each submit so that it uses the 60-second client
        // above.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        Api api = retrofit.create(Api.class);
        // Sent as multipart: the message, doctor_id and token text parts, plus every file part
        // named "file[]". Retrofit runs this callback on the main thread, so it can update views
        // directly.
        api.report_share_to_doctor(message, doctor_id, authToken, parts).enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                StatusSchema statusSchema = response.body();
                // Success is a non-null body whose status equals the string "1". response.body()
                // is null for non-2xx responses, which fall to the last branch.
                if (statusSchema != null && statusSchema.getStatus().equals("1")) {
                    Log.e("status-->", "-->" + statusSchema.getStatus());
                    Toasty.success(getApplicationContext(), statusSchema.getMessage(), Toast.LENGTH_SHORT, true).show();
                    finish();
                } else if (statusSchema != null) {
                    Toast.makeText(ShareReportDoctorActivity.this, statusSchema.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ShareReportDoctorActivity.this, "Network error..", Toast.LENGTH_LONG).show();
                }
                // Only a status of "1" closes the screen; on any other answer the note and the
                // picked files stay, so the user can send them again.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A network failure keeps the screen open, with a message.
                Toast.makeText(ShareReportDoctorActivity.this, "Network error..", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs the default back action, which closes the screen without uploading.
     */
    public void handleBackButton(View v) {
        super.onBackPressed();
    }

    /**
     * Copies into the existing mediaFiles list, so the field keeps the same list object.
     */
    private void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles.clear();
        this.mediaFiles.addAll(mediaFiles);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        try {
            // Request code 1 matches both picker launches. A cancelled pick (resultCode not OK) or
            // null data goes to the else branch.
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK
                    && null != data) {
                Log.e("onActivityResult-->", "1");
                // Views are shown before the files are read. If reading throws, the catch hides
                // the gallery again.
                submitButton.setVisibility(View.VISIBLE);
                gvGallery.setVisibility(View.VISIBLE);
                gvGallery.invalidate();
                final ArrayList<MediaFile> files = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
                if (files != null) {
                    setMediaFiles(files);
                    List<Uri> mArrayUri = new ArrayList<>();
                    // A new list replaces earlier picks, so picking again drops the previous
                    // selection instead of adding to it. If prepareFilePart throws partway, the
                    // parts built before it stay: with three images where the second fails, parts
                    // holds one entry.
                    parts = new ArrayList<>();
                    for (int i = 0; i < mediaFiles.size(); i++) {
                        Uri mUri = mediaFiles.get(i).getUri();
                        filePath = mediaFiles.get(i).getUri();
                        Log.e("filePath2a-->", "-->" + filePath.toString());
                        parts.add(prepareFilePart("file[]", filePath));
                        // One toast is shown for each file that became a part.
                        Toast.makeText(getApplicationContext(), "File selected", Toast.LENGTH_SHORT).show();
                        mArrayUri.add(mUri);
                        gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                        mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "File not selected", Toast.LENGTH_SHORT).show();
                }

            } else {
                Log.e("onActivityResult-->", "4");
                Toast.makeText(this, "You haven't picked file", Toast.LENGTH_LONG).show();
                submitButton.setVisibility(View.VISIBLE);
                gvGallery.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any error while reading the picked files lands here, including the error thrown for
            // an unsupported file type.
            Log.e("LOG_TAG", "Exception-->" + e.toString());
            submitButton.setVisibility(View.VISIBLE);
            gvGallery.setVisibility(View.GONE);
            Toast.makeText(this, "File error..", Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) throws IOException {
        // use the FileUtils to get the actual file by uri
        String path = FileUtils.getPath(getApplicationContext(), fileUri);
        // The media type is chosen by searching the whole path string, not by its real extension:
        // "/x/report.pdf.jpg" contains ".pdf", so it is sent as application/pdf and is not
        // compressed.
        File file = new File(path);

        RequestBody requestFile = null;
        if (path.contains(".pdf") || path.contains(".PDF")) {
            requestFile = RequestBody.create(okhttp3.MediaType.parse("application/pdf"), file);
        } else if (path.contains(".JPEG") || path.contains(".jpeg")
                || path.contains(".JPG") || path.contains(".jpg")
                || path.contains(".PNG") || path.contains(".png")) {
            // Only images are compressed. The compressed file replaces the original, so its name
            // is the one sent in the part.
            file = new Compressor(this).compressToFile(file);
            requestFile = RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
        } else {
            // unsupported type: the following calls fail and the caller handles the exception
            file = null;
        }

        Log.e("requestFileName-->", file.getName() + " @");

        // MultipartBody.Part is used to send also the actual file name
        Log.e("requestFileUri-->", Uri.fromFile(file) + " @");
        // The part name comes from the caller, and onActivityResult passes "file[]" for every
        // file.
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

}//ShareReportDoctorActivity
