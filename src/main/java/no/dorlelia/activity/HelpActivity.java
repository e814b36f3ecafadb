/*
 * Shows a help screen whose text comes from the optional helpactivitytext extra, and records an
 * analytics page view each time it resumes.
 */
package no.dorlelia.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;

public class HelpActivity extends BaseActivity {

    private RelativeLayout headerLayout;
    private TextView headerText;
    private TextView helpText;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_activity);
        initViews();
        Bundle extras = getIntent().getExtras();
        // With no extras, or without that key, the help text keeps whatever the layout defines.
        if (extras != null) {
            if (extras.containsKey("helpactivitytext")) {
                helpText.setText(extras.getString("helpactivitytext"));
            }
        }
    }

    private void initViews() {

        helpText = findViewById(R.id.help_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page path is fixed, so every opening of this screen is recorded under the same path.
        FirebaseAnalyticsHandler.trackPageview(this, "/NewFlight/FromDate/Help" );
    }
}
