/*
 * Shows the FAQ page named by the faq_url string resource in a WebView with JavaScript and
 * built-in zoom enabled. A back press first steps through the WebView's page history and closes
 * the screen only when no earlier page is left.
 */
package com.quadalor.mikun;

import app.band.receiver.ActionClickListener;
import app.band.receiver.LayoutIds;
import app.band.receiver.ViewIds;
import ui.WebPageClient;
import app.band.receiver.WebProgressClient;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import base.BandBaseActivity;

public class FaqActivity extends BandBaseActivity {
    public static final int DEFAULT_CODE = 0x0;

    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public final void onBackPressed() {
        // Needs onCreate to have set webView first, since the field is null until then.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_faq);

        webView = findViewById(ViewIds.webview_faq);
        progressBar = findViewById(ViewIds.progress_bar);

        ImageView imageView = findViewById(ViewIds.iv_backward);
        // The back arrow is wired to ActionClickListener with code 1, separate from the hardware
        // back handling above.
        imageView.setOnClickListener(new ActionClickListener(this, 1));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        webView.setWebViewClient(
            new WebPageClient(0)
        );
        webView.setWebChromeClient(
            new WebProgressClient(this, 0)
        );

        // Loading starts last, after both clients are attached, so they see the first page load
        // from its start.
        webView.loadUrl(getString(R.string.faq_url));
    }
}
