/*
 * Loads the URL passed as the "url" extra into a WebView with JavaScript and DOM storage turned
 * on. The progress bar is shown from each page start until that page finishes. A null or empty URL
 * loads nothing, hides the bar and shows a toast instead, and the back control just finishes the
 * activity.
 */
package com.belratec.medq.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.medq.R;

/**
 * Shows the document at the "url" extra (a viewer URL such as the Google Docs viewer with the
 * report's file appended) full screen in a WebView.
 */
public class FullScreenPdfActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_pdf);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // These callbacks fire on every navigation, including redirects, so the bar can reappear
        // after it was hidden.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        String url = getIntent().getStringExtra("url");
        // The bar is hidden here because, with no load started, onPageFinished never runs to hide
        // it.
        if (url == null || url.equals("")) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "No document to show", Toast.LENGTH_SHORT).show();
        } else {
            webView.loadUrl(url);
        }
    }

    public void handleBackButton(View view) {
        finish();
    }
}
