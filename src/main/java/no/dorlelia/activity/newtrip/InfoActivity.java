/*
 * Shows an information page in a full-screen WebView on a white background. The address is read
 * from a string resource, and a page view is reported to analytics each time the screen resumes.
 */
package no.dorlelia.activity.newtrip;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;

public class InfoActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
		initViews();
		webView.loadUrl(getString(R.string.infohtml));

	}

	private void initViews() {
		webView = findViewById(R.id.infowebview);
		webView.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onResume() {
		super.onResume();
		FirebaseAnalyticsHandler.trackPageview(this, "/NewFlight/Information");
	}

}
