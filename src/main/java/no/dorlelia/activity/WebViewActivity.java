/*
 * Shows one web page in a WebView. The page address comes from the launching intent's extras, and
 * a progress overlay covers the page while it loads.
 */
package no.dorlelia.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView mobileView;
    private FrameLayout progressView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.webview_activity);

        mobileView = findViewById(R.id.webview_view);
        progressView = findViewById(R.id.progress_view);

        mobileView.getSettings().setJavaScriptEnabled(true);

        Bundle bundle = this.getIntent().getExtras();
        // The extras key is a string resource, so the caller must put the URL under that same
        // resource's value.
        String URL = bundle.getString(getString(R.string.web_activity_bundle_id));

        // The overlay is shown each time a page starts loading and hidden each time a page
        // finishes.
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.setVisibility(View.GONE);
            }
        };
        // The client is set before loadUrl so that the first load already drives the overlay.
        mobileView.setWebViewClient(webViewClient);
        mobileView.loadUrl(URL);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
