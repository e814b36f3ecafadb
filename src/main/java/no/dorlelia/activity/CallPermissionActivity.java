/*
 * Passes the phone number from the EXTRA_PHONE intent extra to the inherited openCallScreen on
 * creation, and closes itself as soon as a permission request result arrives, after the base class
 * has handled it.
 */
package no.dorlelia.activity;

import android.os.Bundle;

import no.dorlelia.activity.base.BaseActivity;

public class CallPermissionActivity extends BaseActivity {
    public static final String EXTRA_PHONE = "EXTRA_PHONE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openCallScreen(this.getIntent().getStringExtra(EXTRA_PHONE));
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
