/*
 * Common base for the app's AppCompat screens. It provides a toolbar wired as the support action
 * bar, a progress dialog, a handoff from background work to the main thread, permission and
 * phone-call helpers, and typed access to one private preferences file. onCreate builds the
 * progress dialog, and onContentChanged, which runs after setContentView, finds the toolbar, so
 * subclasses must call super in both. openCallScreen and onRequestPermissionsResult share the
 * stored phone number, so a call blocked by a missing permission is placed once the permission is
 * granted.
 */
package no.dorlelia.activity.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.TermsAndConditionsActivity;

public class BaseActivity extends AppCompatActivity {
  
  private Toolbar toolbar;
  
  /**
   * Request code handed to the Play services error dialog so its result can be told apart from
   * other activity results.
   */
  private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
  
  /**
   * Request codes passed to ActivityCompat.requestPermissions; only PERMISSION_CALL_PHONE is acted
   * on in onRequestPermissionsResult here.
   */
  public static final int PERMISSION_CALL_PHONE = 101;
  public static final int PERMISSION_CALENDAR = 102;
  public static final int PERMISSION_CALENDAR2 = 103;
  
  /**
   * Built in onCreate, so showProgressDialog must not run before super.onCreate has.
   */
  private AlertDialog progress;
  /**
   * Last number passed to openCallScreen, kept so the call can be placed after the permission
   * prompt returns.
   */
  private String mCalledPhoneNo;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    progress = new AlertDialog.Builder(this, R.style.ProgressDialogTheme)
        .setView(R.layout.dialog_progress)
        .create();
  }
  
  @Override
  public void onContentChanged() {
    super.onContentChanged();
    // The view with id toolbar is a container and the Toolbar is its child; if the container is
    // absent, the field keeps any earlier value.
    View v = findViewById(R.id.toolbar);
    if (v != null) {
      toolbar = v.findViewById(R.id.toolbar_internal);
    }
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      ActionBar ab = getSupportActionBar();
      if (ab != null) {
        // Shows the up arrow, whose home item id is handled in onOptionsItemSelected by finishing
        // the activity.
        ab.setDisplayHomeAsUpEnabled(true);
      }
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismisses a still-visible dialog so it does not outlive the activity's window.
    hideProgressDialog();
  }
  
  protected void hideProgressDialog() {
    if (null != progress && progress.isShowing()) {
      progress.dismiss();
    }
  }
  
  protected Toolbar getToolbar() {
    return toolbar;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  protected void showProgressDialog() {
    // Showing a dialog on a finishing or destroyed activity fails, so both are checked.
    // isDestroyed exists only from API level 17, and the version test short-circuits before it on
    // older devices.
    if (!isFinishing() && !(Build.VERSION.SDK_INT > 16 && isDestroyed())) {
      progress.show();
    }
  }
  
  /**
   * If afterFinish is null, nothing runs on the main thread once the background step completes.
   */
  protected void processResponse(final Runnable preFinish, final Runnable afterFinish) {
    new ResponseProcessingTask().execute(preFinish, afterFinish);
  }
  
  /**
   * Runs all but the last runnable in the background and the last one on the main thread.
   */
  private static class ResponseProcessingTask extends AsyncTask<Runnable, Void, Runnable> {
    
    @Override
    protected Runnable doInBackground(Runnable... runnables) {
      for (int i = 0; i < runnables.length - 1; i++) {
        runnables[i].run();
      }
      // The last element is handed to onPostExecute; with the two arguments from processResponse,
      // that is afterFinish.
      return runnables[runnables.length - 1];
    }
    
    @Override
    protected void onPostExecute(Runnable runnable) {
      if (null != runnable) {
        runnable.run();
      }
    }
  }
  
  /**
   * Returns true only when Play services reports SUCCESS. Otherwise it shows the platform's
   * resolution dialog when the error is user-resolvable, or shows a toast and finishes the
   * activity.
   */
  private boolean checkPlayServices() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
    if (resultCode != ConnectionResult.SUCCESS) {
      if (apiAvailability.isUserResolvableError(resultCode))
      {
        apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
      }
      else
      {
        Toast.makeText(this, "This device is not supported by Google Play Services.", Toast.LENGTH_SHORT).show();
        finish();
      }
      return false;
    }
    return true;
  }
  
  public void registerWithNotificationHubs() {
    checkPlayServices();
  }
  
  protected void validateAndStartBooking(Intent booking) {
    // When the user's default lac is private and isEasyMember is false, the terms screen opens
    // first and receives the booking intent under EXTRA_SUCCESS_INTENT.
    if (DorleLia.USER.getUser().getDefaultLac().isPrivate() && !DorleLia.USER.getUser().isEasyMember()) {
      Intent intent = new Intent(this, TermsAndConditionsActivity.class);
      intent.putExtra("EXTRA_SUCCESS_INTENT", booking);
      startActivity(intent);
    } else {
      startActivity(booking);
    }
  }
  
  public void openCallScreen(String phoneNo) {
    // Null or empty numbers are ignored without any feedback.
    if (phoneNo != null && !phoneNo.isEmpty()) {
      mCalledPhoneNo = phoneNo;
      if (ContextCompat.checkSelfPermission(this,
                                            Manifest.permission.CALL_PHONE)
          == PackageManager.PERMISSION_GRANTED) {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo)));
      } else {
        // Without the permission the call is deferred. onRequestPermissionsResult calls back into
        // this method with mCalledPhoneNo once access is granted.
        ActivityCompat.requestPermissions(this,
                                          new String[]{Manifest.permission.CALL_PHONE
                                          },
                                          PERMISSION_CALL_PHONE);
      }
    }
  }
  
  /**
   * Returns true when every permission is already granted, which includes an empty array.
   * Otherwise it requests the whole list under requestCode and returns false, and the answer
   * arrives later in onRequestPermissionsResult.
   */
  public boolean requestPermissions(int requestCode, String[] permissions) {
    boolean allPermissionsGranted = true;
    for (String permission:permissions) {
      if (ContextCompat.checkSelfPermission(this, permission)
          != PackageManager.PERMISSION_GRANTED) {
        allPermissionsGranted = false;
        break;
      }
    }
    if (allPermissionsGranted) {
      return true;
    } else {
      ActivityCompat.requestPermissions(this, permissions, requestCode);
      return false;
    }
  }
  
  /**
   * Static check usable with any Context. It returns true only when each listed permission is
   * granted, and also for an empty array.
   */
  public static boolean hasPermissions(Context context, int permissionEventCode, String[] permissions) {
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission)
          != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case PERMISSION_CALL_PHONE: {
        // An empty grantResults array means the request was interrupted, so the call is retried
        // only on an explicit grant of the first entry.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          openCallScreen(mCalledPhoneNo);
        }
      }
      break;
      default:
    }
  }
  
  public SharedPreferences getSharedPref() {
    return getSharedPref(this);
  }
  
  /**
   * Every helper below reads and writes this one file, named by the app_settings_name resource and
   * opened in private mode.
   */
  public static SharedPreferences getSharedPref(Context context) {
    return context.getSharedPreferences(context.getString(R.string.app_settings_name), Context.MODE_PRIVATE);
  }
  
  public String getSavedString(String name, String defaultValue) {
    return getSharedPref().getString(name, defaultValue);
  }
  
  public void saveString(String name, String value) {
    // apply writes to disk asynchronously, but later reads through the same preferences see the
    // new value at once.
    getSharedPref().edit().putString(name, value).apply();
  }
  
  public void saveLong(String name, long value) {
    getSharedPref().edit().putLong(name, value).apply();
  }
  
  public long getSavedLong(String name, long defaultValue) {
    return getSharedPref().getLong(name, defaultValue);
  }
  
  public boolean getSavedBool(String name, boolean defaultValue) {
    return getSharedPref().getBoolean(name, defaultValue);
  }
  
  public void saveBool(String name, boolean value) {
    getSharedPref().edit().putBoolean(name, value).apply();
  }
  
  public String getExcept()
  {
    // Each flag defaults to true, so a setting that was never saved counts as switched on and is
    // left out of the result.
    boolean delay = getSavedBool("KEY_PUSH_DELAY", true);
    boolean gate = getSavedBool("KEY_PUSH_GATE", true);
    boolean claim = getSavedBool("KEY_PUSH_CLAIM", true);
    boolean checkIn = getSavedBool("KEY_PUSH_CHECK_IN", true);
    boolean cancel = getSavedBool("KEY_PUSH_CANCEL", true);
    boolean isos = getSavedBool("KEY_PUSH_ISOS", true);
  
    return getExcept(delay, gate, claim, checkIn, cancel, isos);
  }
  
  /**
   * Builds a comma-separated list of the push notification types that are switched off.
   */
  public String getExcept(boolean delay, boolean gate, boolean claim,
                               boolean checkIn, boolean cancel, boolean isos) {
    // Example: delay=false and claim=false with the rest true. left becomes DL, gate is skipped,
    // then getWithComma appends BG, giving DL,BG. If all flags are true, the result is an empty
    // string.
    String left = "";
    if (!delay) {
      left = "DL";
    }
    if (!gate) {
      left = getWithComma(left, "GT");
    }
    if (!claim) {
      left = getWithComma(left, "BG");
    }
    if (!checkIn) {
      left = getWithComma(left, "CI");
    }
    if (!cancel) {
      left = getWithComma(left, "CL");
    }
    if (!isos) {
      left = getWithComma(left, "ISOS");
    }
    return left;
  }
  
  /**
   * A comma is added only when left already has content, so the list never starts with one: ("",
   * "GT") gives GT and ("DL", "GT") gives DL,GT.
   */
  @NonNull
  String getWithComma(String left, String item) {
    if (!left.isEmpty()) {
      left += ',';
    }
    left += item;
    return left;
  }
  
  
}
