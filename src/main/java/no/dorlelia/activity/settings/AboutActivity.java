/*
 * Shows an "about" settings screen built from four reused row layouts, each with a header and a
 * content text. The rows hold the environment code, the app's version name, a version-history row
 * that opens the app's store listing, and the device's Android API level. onCreate looks up the
 * four rows first and then fills them all in one pass. The content TextView fields are only set by
 * that pass.
 */
package no.dorlelia.activity.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.URLFormatter;

public class AboutActivity extends BaseActivity {

    private View environment;
    private View version;
    private View versionHistory;
    private View androidVersion;

    private TextView environmentContent;
    private TextView versionContent;
    private TextView androidVersionContent;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        environment = findViewById(R.id.environmentLayout);
        version = findViewById(R.id.versionLayout);
        versionHistory = findViewById(R.id.versionHistoryLayout);
        androidVersion = findViewById(R.id.androidVersionLayout);
        // initializeTextViews needs the four row views found above, so calling it before those
        // lookups would meet null rows.
        initializeTextViews();
    }

    private void initializeTextViews() {
        ((TextView) environment.findViewById(R.id.item_header)).setText(R.string.about_header_environment);
        environmentContent = environment.findViewById(R.id.item_content);
        // The login environment string array is handed to URLFormatter, which produces the code
        // shown in this row.
        List<String> environmentList = Arrays.asList(getResources().getStringArray(R.array.login_environment));
        environmentContent.setText(URLFormatter.getEnvironmentCode(environmentList));

        ((TextView) version.findViewById(R.id.item_header)).setText(R.string.about_header_version);
        versionContent = version.findViewById(R.id.item_content);
        versionContent.setText(getAppVersion());

        ((TextView) versionHistory.findViewById(R.id.item_header)).setText(R.string.about_header_version_history);
        // Tapping the row sends an ACTION_VIEW intent for the Play Store details page of the fixed
        // package name, and whatever app handles that URI opens it.
        versionHistory.setOnClickListener(view -> {
            final String appPackageName = "no.dorlelia";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        });
        // This is the only row with a click listener, and only this row shows the arrow.
        versionHistory.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);

        ((TextView) androidVersion.findViewById(R.id.item_header)).setText(R.string.about_header_android_version);
        androidVersionContent = androidVersion.findViewById(R.id.item_content);
        androidVersionContent.setText(getAndroidVersion());
    }

    /**
     * Falls back to "1.0" only when the package lookup throws.
     */
    public String getAppVersion() {
        String versionName = "1.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The flags value 0 asks for no extra package data, since versionName is all that is
            // read.
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getAndroidVersion() {
        // Returns the API level as a decimal string, for example SDK_INT 33 gives "33", not the
        // release name.
        return "" + Build.VERSION.SDK_INT;
    }

    public enum AboutItem {
        ENVIRONMENT, VERSION, VERSION_HISTORY, ANDROID_VERSION;
    }
}
