/*
 * Shows one pharmacy's booking screen, where the user attaches up to five images or one PDF plus a
 * note and sends them as a multipart order, rates and comments on the pharmacy, and sees a slider
 * of its offers. The MyModel passed in the intent supplies the pharmacy id, name and any earlier
 * rating, and every server call reads it. The radio group sets sel_type, which picks the file
 * picker setup. onActivityResult turns the chosen files into multipart parts in the shared parts
 * field, and bookPharmacy sends that field. Three separate Retrofit clients handle booking, rating
 * and offers, each on its own callback.
 */
package com.belratec.medq.Pharmacy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.belratec.medq.Activities.LoginActivity;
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

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import soup.neumorphism.NeumorphButton;

public class PharmacyBookingActivity extends AppCompatActivity {
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult reacts only to
     * this value.
     */
    private static final int STORAGE_PERMISSION_CODE = 2342;
    /**
     * Base URL shared by the three Retrofit builders in bookPharmacy, rate_pharmacy and
     * get_pharmacy_offers.
     */
    private static final String base_url = Api.BASE_URL;
    TextInputEditText tv_note;

    Button chooseFile;
    ExtendedFloatingActionButton submitButton;

    /**
     * The pickers are launched with FILE_REQUEST_CODE, but onActivityResult tests this field, so
     * both must keep the same value (1 today) or picked files are treated as not picked.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    private static final int FILE_REQUEST_CODE = 1;

    private GridView gvGallery;

    /**
     * Holds the latest picker selection; setMediaFiles replaces its contents rather than
     * appending.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    Uri filePath;

    private ProgressBar progressBar;
    /**
     * Either "img" or "pdf"; the default "img" matches rb1 being checked in init.
     */
    String sel_type = "img";

    RadioGroup rg1;
    RadioButton rb1, rb2;
    String token = "";

    /**
     * File parts for the booking upload; init starts it empty, so submitting before picking sends
     * no files, and each new pick rebuilds it.
     */
    List<MultipartBody.Part> parts;
    /**
     * Read from the "currentModel" extra; the caller must supply it, because init and both network
     * calls dereference it.
     */
    MyModel myModel;

    //offers
    SliderView sliderView;
    /**
     * Created only once get_pharmacy_offers has at least one offer to show.
     */
    private SliderAdapterPharmacyOffers adapter;
    MaterialCardView mcv_offers;

    //rating

    TextView pharmacy_name;
    RatingBar rb_user_rating;
    NeumorphButton btn_user_comment;
    EditText et_user_comment;


    /**
     * init runs before get_pharmacy_offers because the offers call reads myModel and hides or
     * shows mcv_offers, and both are set in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacy_booking);
        // Keeps the soft keyboard closed when the screen opens, even though it holds text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
        get_pharmacy_offers();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    private void init() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();

        progressBar.setIndeterminateDrawable(multiplePulse);
        // The cast needs a MyModel under this key; without it, pharmacy_name.setText on the next
        // lines fails on a null model.
        myModel = (MyModel) getIntent().getSerializableExtra("currentModel");
        parts = new ArrayList<>();

        pharmacy_name = findViewById(R.id.pharmacy_name);
        pharmacy_name.setText(myModel.getName());

        tv_note = findViewById(R.id.tv_note);

        chooseFile = findViewById(R.id.chooseFile);
        submitButton = findViewById(R.id.submitButton);
        // Asks for read access up front, so that prepareFilePart can later open picked files
        // through their filesystem paths.
        requestStoragePermission();

        chooseFile.setOnClickListener(view -> {
            showFileChoose();
        });

        submitButton.setOnClickListener(v -> {
            // The booking goes out only when NetworkCheck reports a connection; otherwise a toast
            // shows its message and nothing is sent.
            if (NetworkCheck.isConnect(getApplicationContext())) {
                bookPharmacy();
            } else
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        });

        gvGallery = findViewById(R.id.gv);
        gvGallery.setVisibility(View.GONE);

        rg1 = findViewById(R.id.rg1);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);

        // Checked before the listener is attached, so this initial state changes nothing and
        // sel_type keeps its default "img".
        rb1.setChecked(true);
        rg1.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb1) {
                sel_type = "img";
            } else if (checkedId == R.id.rb2) {
                sel_type = "pdf";
            }
            Log.e("sel_type", "-->" + sel_type);
        });


        //ratings
        rb_user_rating = findViewById(R.id.rb_user_rating);
        et_user_comment = findViewById(R.id.et_user_comment);
        btn_user_comment = findViewById(R.id.btn_user_comment);

        // The stored rating arrives as a string; "4.5" shows 4.5 stars, while a null, empty or
        // non-numeric value throws in parseFloat and the catch resets the bar to 0.
        try {
            et_user_comment.setText(myModel.getUser_comment());
            Log.e("getRating-->", "-->" + myModel.getUser_rating());
            Log.e("getUser_comment-->", "-->" + myModel.getUser_comment());
            rb_user_rating.setRating(Float.parseFloat(myModel.getUser_rating()));
        } catch (Exception e) {
            rb_user_rating.setRating(0);
            e.printStackTrace();
        }

        // Rating needs both a connection and a logged-in user; a logged-out user gets a toast and
        // is sent to LoginActivity, and nothing is posted.
        btn_user_comment.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
                    rate_pharmacy();
                } else {
                    Toasty.info(getApplicationContext(), MyAppUtils.please_login_message(), Toast.LENGTH_SHORT, true).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            } else {
                Toast.makeText(this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });

        //offers
        mcv_offers = findViewById(R.id.mcv_offers);
        sliderView = findViewById(R.id.imageSlider);

        // The offers card stays hidden until get_pharmacy_offers finds at least one offer.
        mcv_offers.setVisibility(View.GONE);

    }

    /**
     * Returns at once if read access is already granted; otherwise the system prompt's result
     * arrives in onRequestPermissionsResult, which only shows a toast and does not ask again.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;


        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == STORAGE_PERMISSION_CODE) {
            // grantResults is empty when the prompt is dismissed without a choice, which counts as
            // not granted here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast

                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission Not Granted", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Builds a picker setup for the current sel_type: images allow camera capture, skip zero-size
     * files, accept only jpg, jpeg and png suffixes and allow up to five picks, while PDF mode
     * shows only regular files with a pdf suffix and allows one.
     */
    private void showFileChoose() {
        if (sel_type.equals("img")) {
            Intent intent = new Intent(this, FilePickerActivity.class);
            intent.putExtra(
                    FilePickerActivity.CONFIGS,
                    new Configurations.Builder()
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
                            .setSuffixes("JPG", "JPEG", "PNG", "jpg", "jpeg", "png")
                            .setMaxSelection(5)
                            .build());
            // Both branches return through onActivityResult with FILE_REQUEST_CODE.
            startActivityForResult(intent, FILE_REQUEST_CODE);
        } else if (sel_type.equals("pdf")) {
            Toast.makeText(this, "opening pdf chooser", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, FilePickerActivity.class);
            intent.putExtra(
                    FilePickerActivity.CONFIGS, new Configurations.Builder()
                            .setCheckPermission(true)
                            .enableVideoCapture(false)          // Enable/disable video capture
                            .enableImageCapture(false)          // Enable/disable image capture
                            .setShowVideos(false)               // Enable/disable video files in file picker
                            .setShowAudios(false)               // Enable/disable audio files in file picker
                            .setIgnoreNoMedia(true)             // Enable/disable '.nomedia' folders and files
                            .setShowImages(false)               // Enable/disable image files in file picker
                            .setShowFiles(true)                 // Enable/disable regular (non media) files in file picker
                            .setSuffixes("PDF", "pdf")
                            .setMaxSelection(1)                 // Limit selection to a single item
                            .build());
            startActivityForResult(intent, FILE_REQUEST_CODE);

        }
    }

    /**
     * Sends the note, the pharmacy id and the auth token as plain-text parts alongside whatever is
     * currently in parts, and shows the spinner until a callback hides it.
     */
    private void bookPharmacy() {
        progressBar.setVisibility(View.VISIBLE);

        token = MyAppUtils.getAuthToken(getApplicationContext());
        RequestBody authToken_body = RequestBody.create(MediaType.parse("text/plain"), token);
        Log.e("tv_title-->", "-->" + tv_note.getText().toString());
        Log.e("selectedcourseID-->", "-->" + getIntent().getStringExtra("courseID"));

        RequestBody note_body = RequestBody.create(MediaType.parse("text/plain"), "" + tv_note.getText().toString());
        RequestBody id_body = RequestBody.create(MediaType.parse("text/plain"), "" + myModel.getId());

        // Connect and read each wait up to 60 seconds before the call ends in onFailure.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // The Gson converter parses the reply into StatusSchema, whereas the rating and offers
        // calls use the scalars converter and parse raw JSON strings themselves.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Api api = retrofit.create(Api.class);
        // parts is passed as is, so it holds only the files from the most recent successful pick.
        Call<StatusSchema> resultBodyCall = api.bookPharmacy(note_body, id_body, authToken_body, parts);
        resultBodyCall.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                // This reply marks success with the word "success", while the rating reply uses
                // "0" and "1". The screen closes after a readable reply, with its message. A reply
                // without a readable body, or a failed request, keeps the order on screen.
                StatusSchema statusSchema = response.body();
                Log.e("status-->", "-->" + (statusSchema != null ? statusSchema.getStatus() : null));
                if (statusSchema != null && statusSchema.getStatus().equals("success")) {
                    Toast.makeText(PharmacyBookingActivity.this, statusSchema.getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                } else if (statusSchema != null) {
                    Toast.makeText(PharmacyBookingActivity.this, statusSchema.getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(PharmacyBookingActivity.this, "Server Error..Try again..", Toast.LENGTH_LONG).show();
                }
                // Runs after all three reply branches, so the spinner is always cleared once any
                // response arrives.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(PharmacyBookingActivity.this, "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler, and runs the default back behaviour.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Keeps the same list instance and swaps its contents for the new selection.
     */
    private void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles.clear();
        this.mediaFiles.addAll(mediaFiles);
    }

    /**
     * A successful pick replaces parts with one part per chosen file and shows the gallery. A
     * cancelled pick or one with no data hides the gallery. Any exception raised while preparing a
     * file also hides the gallery and shows "File error..". In every case the submit button is
     * made visible.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK && data != null) {

                Log.e("onActivityResult-->", "1");

                submitButton.setVisibility(View.VISIBLE);

                this.gvGallery.setVisibility(View.VISIBLE);
                this.gvGallery.invalidate();

                ArrayList<MediaFile> selectedMediaFiles = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
                if (selectedMediaFiles != null) {
                    setMediaFiles(selectedMediaFiles);
                    List<Uri> uris = new ArrayList<>();
                    // A fresh list, so a second pick replaces the files from the first. If
                    // preparing one file throws, parts keeps only the files prepared before it.
                    parts = new ArrayList<>();
                    for (int i = 0; i < mediaFiles.size(); i++) {
                        Uri uri = mediaFiles.get(i).getUri();
                        filePath = mediaFiles.get(i).getUri();
                        Log.e("filePath2a-->", "-->" + filePath.toString());

                        // Every file uses the same "file[]" field name, so the server receives
                        // them as one repeated field.
                        parts.add(prepareFilePart("file[]", filePath));
                        Toast.makeText(getApplicationContext(), "File selected", Toast.LENGTH_SHORT).show();
                        uris.add(uri);
                        this.gvGallery.setVerticalSpacing(this.gvGallery.getHorizontalSpacing());
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.gvGallery.getLayoutParams();
                        // Sets the gallery's top margin and vertical spacing equal to its
                        // horizontal spacing, so rows and columns are spaced evenly.
                        mlp.setMargins(0, this.gvGallery.getHorizontalSpacing(), 0, 0);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "File not selected", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.e("onActivityResult-->", "4");
                Toast.makeText(this, "You haven't picked file", Toast.LENGTH_LONG).show();
                submitButton.setVisibility(View.VISIBLE);
                this.gvGallery.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            Log.e("LOG_TAG", "Exception-->" + e.toString());
            submitButton.setVisibility(View.VISIBLE);
            this.gvGallery.setVisibility(View.GONE);
            Toast.makeText(this, "File error..", Toast.LENGTH_LONG).show();
        }
        // The parent handler runs after this screen's own handling, including after the error
        // path.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) throws IOException {
        String actualPath = FileUtils.getPath(getApplicationContext(), fileUri);
        File file = new File(actualPath);
        RequestBody requestFile = null;
        // This is a substring test, not an end-of-name test, so "scan.pdf.jpg" matches here and is
        // sent as a PDF.
        if (actualPath.contains(".pdf") || actualPath.contains(".PDF")) {
            requestFile = RequestBody.create(MediaType.parse("application/pdf"), file);
        } else if (actualPath.contains(".JPEG") || actualPath.contains(".jpeg") ||
                actualPath.contains(".JPG") || actualPath.contains(".jpg") ||
                actualPath.contains(".PNG") || actualPath.contains(".png")) {
            // The compressed file returned by Compressor replaces the original, so its name and
            // bytes are what go into the part.
            file = new Compressor(this).compressToFile(file);
            requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        } else {
            file = null;
        }
        Log.e("requestFileName-->", file.getName() + " @");
        Log.e("requestFileUri-->", Uri.fromFile(file) + " @");
        return MultipartBody.Part.createFormData(partName, file.getName(),
                requestFile);
    }

    /**
     * Posts the star rating, the comment text, the pharmacy id and the auth token, then reads the
     * raw JSON reply.
     */
    private void rate_pharmacy() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // getRating returns a float, so 4 stars are sent as "4.0" and 3.5 stars as "3.5".
        Call<String> stringCall = api.rate_pharmacy("" + rb_user_rating.getRating(),
                et_user_comment.getText().toString(), myModel.getId(), MyAppUtils.getAuthToken(getApplicationContext()));
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                // A non-2xx reply, an empty body or a network failure shows nothing to the user;
                // these cases are only logged.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);
                            // Status "0" shows an error toast and "1" a success toast; any other
                            // status shows no toast, but the keyboard is still hidden.
                            if (status.equals("0")) {
                                Toasty.error(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                            } else if (status.equals("1")) {
                                Toasty.success(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                            }
                            // Uses the root layout's window token to close the keyboard left open
                            // by the comment field.
                            RelativeLayout layout_whole = findViewById(R.id.layout_whole);
                            hideKeyboardFrom(getApplicationContext(), layout_whole);
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->", "-->" + t.toString());
            }
        });
    }

    /**
     * Any view attached to the window supplies the token; the flag value 0 closes the keyboard
     * however it was opened.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Loads the pharmacy's offers and fills the slider. The card stays hidden, as init left it,
     * unless status is "1" and data holds a non-empty "offers" array. Parse errors are caught and
     * logged, so a malformed reply also leaves the card hidden.
     */
    private void get_pharmacy_offers() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> stringCall = api.get_pharmacy_offers(myModel.getId(), MyAppUtils.getAuthToken(getApplicationContext()));
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String status = jsonObject.getString("status");
                            Log.e("status-->", "-->" + status);
                            if (status.equals("1")) {
                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                // If the server sends data as an array rather than an object,
                                // getJSONObject above throws first, and the catch leaves the card
                                // hidden.
                                if (!jsonObject_data.toString().equals("[]")) {
                                    JSONArray offersJArray = jsonObject_data.getJSONArray("offers");
                                    ArrayList<SliderItemPharmacyOffer> sliderItems = new ArrayList<>();
                                    for (int i = 0; i < offersJArray.length(); i++) {
                                        JSONObject offer_obj = offersJArray.getJSONObject(i);

                                        SliderItemPharmacyOffer sliderItemPharmacyOffer = new SliderItemPharmacyOffer();
                                        // Only each offer's image URL is kept, so the slider shows
                                        // images alone.
                                        sliderItemPharmacyOffer.setImageUrl(offer_obj.getString("offer_image_url"));
                                        sliderItems.add(sliderItemPharmacyOffer);
                                    }

                                    // For example, a reply with three offers builds three slider
                                    // items, sets up the slider and shows the card, while zero
                                    // offers keep the card hidden.
                                    if (sliderItems.size() >= 1) {
                                        adapter = new SliderAdapterPharmacyOffers(getApplicationContext());
                                        sliderView.setSliderAdapter(adapter);

                                        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation by using SliderLayout.IndicatorAnimations. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
                                        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                                        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
                                        sliderView.setIndicatorSelectedColor(Color.parseColor("#82F3EF"));
                                        sliderView.setIndicatorUnselectedColor(Color.WHITE);
                                        sliderView.setScrollTimeInSec(3); //set scroll delay in seconds :
                                        sliderView.setAutoCycle(true);
                                        sliderView.startAutoCycle();

                                        sliderView.setOnIndicatorClickListener(position -> {
                                            Log.e("--", " : " + sliderView.getCurrentPagePosition());
                                        });
                                        // The items are handed to the adapter only after the
                                        // slider is set up and auto-cycling has started.
                                        adapter.renewItems(sliderItems);

                                        sliderView.setVisibility(View.VISIBLE);
                                        mcv_offers.setVisibility(View.VISIBLE);
                                    } else {
                                        mcv_offers.setVisibility(View.GONE);
                                    }
                                } else {
                                    mcv_offers.setVisibility(View.GONE);
                                }
                            } else {
                                mcv_offers.setVisibility(View.GONE);
                            }

                            RelativeLayout layout_whole = findViewById(R.id.layout_whole);
                            hideKeyboardFrom(getApplicationContext(), layout_whole);
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                // A failed request hides the card and logs the error, showing nothing else to the
                // user.
                mcv_offers.setVisibility(View.GONE);
            }
        });
    }
}
