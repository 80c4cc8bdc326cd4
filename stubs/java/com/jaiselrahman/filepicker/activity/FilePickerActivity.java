// Stand-in for the FilePicker library (com.jaiselrahman.filepicker, not served by any registry):
// its picker screen. It lists the files in the device's external storage whose names end with the
// configured suffixes, lets the user tick up to the configured number, and returns them as an
// ArrayList<MediaFile> under MEDIA_FILES with RESULT_OK. The UI is built in code (no resources).
package com.jaiselrahman.filepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {

    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    private static final int REQUEST_STORAGE = 1;
    /** Bounds of the storage walk, so a huge card cannot stall the screen. */
    private static final int MAX_DEPTH = 8;
    private static final int MAX_VISITED = 20000;
    private static final int MAX_LISTED = 500;

    private Configurations configs;
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;
    private Button doneButton;
    private int visited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra(CONFIGS);
        if (configs == null) {
            configs = new Configurations.Builder().build();
        }
        buildUi();
        if (configs.isCheckPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
        loadFiles();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            loadFiles();
        }
    }

    private void buildUi() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        int max = configs.getMaxSelection();
        title.setText(max > 0 ? "Select up to " + max + (max == 1 ? " file" : " files") : "Select files");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(pad, pad, pad, pad / 2);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        emptyView = new TextView(this);
        emptyView.setPadding(pad, pad, pad, pad);
        emptyView.setText("No matching files in storage");
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        boolean single = max == 1;
        listView = new ListView(this);
        listView.setChoiceMode(single ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, single
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (max > 1 && listView.getCheckedItemCount() > max) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "You can pick at most " + max + " files", Toast.LENGTH_SHORT).show();
            }
            updateDoneButton();
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> returnSelection());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(pad, pad / 2, pad, pad);
        root.addView(doneButton, buttonParams);

        setContentView(root);
        updateDoneButton();
    }

    /** Walks the external storage again and shows the matching files, newest first. */
    private void loadFiles() {
        File storage = Environment.getExternalStorageDirectory();
        files.clear();
        visited = 0;
        if (storage != null) {
            // The walk is capped at MAX_DEPTH folder levels, MAX_VISITED entries and MAX_LISTED
            // matches, so files beyond those caps are silently left out. The library reads its
            // list from the MediaStore rather than walking folders.
            collect(storage, 0);
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        String rootPath = storage == null ? "" : storage.getAbsolutePath() + File.separator;
        List<String> labels = new ArrayList<>();
        for (File file : files) {
            String path = file.getAbsolutePath();
            labels.add(path.startsWith(rootPath) ? path.substring(rootPath.length()) : path);
        }
        listView.clearChoices();
        adapter.clear();
        adapter.addAll(labels);
        updateDoneButton();
    }

    private void collect(File dir, int depth) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        if (configs.isIgnoreNoMediaDir() && new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (++visited > MAX_VISITED || files.size() >= MAX_LISTED) {
                return;
            }
            if (configs.isIgnoreHiddenFile() && child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    collect(child, depth + 1);
                }
            } else if (matches(child)) {
                files.add(child);
            }
        }
    }

    private boolean matches(File file) {
        if (configs.isSkipZeroSizeFiles() && file.length() == 0) {
            return false;
        }
        String[] suffixes = configs.getSuffixes();
        if (suffixes.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (name.endsWith("." + suffix.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private void updateDoneButton() {
        int count = listView.getCheckedItemCount();
        doneButton.setText(count > 0 ? "Done (" + count + ")" : "Done");
        doneButton.setEnabled(count > 0);
    }

    private void returnSelection() {
        ArrayList<MediaFile> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            int position = checked.keyAt(i);
            if (checked.valueAt(i) && position < files.size()) {
                picked.add(new MediaFile(Uri.fromFile(files.get(position))));
            }
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(MEDIA_FILES, picked);
        setResult(RESULT_OK, result);
        finish();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
