/*
 * Runs the login screen: it validates the typed credentials, saves them, then starts an
 * AsyncLoginUpdate request against the current environment's login URL. The request's completion
 * callback either shows the API error, opens AllTripsActivity, or does nothing further. Saved
 * credentials found in onCreate trigger the same login automatically, without input. A dropdown
 * shown only to debug users writes the chosen environment into URLFormatter, which the login
 * request then reads. The code shares static state in DorleLia (savedUsername, savedPassword,
 * USER) and URLFormatter with the rest of the app.
 */
package no.dorlelia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Arrays;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.service.MessagingService;
import no.dorlelia.update.views.AsyncLoginUpdate;
import no.dorlelia.update.views.mymodels.UStatus;

import timber.log.Timber;

public class LoginActivity extends BaseActivity {

    /**
     * Keys for extras read from the intent that launched this screen; onLoginSuccessful moves them
     * onto the intent for AllTripsActivity.
     */
    public static final String EXTRA_ORDER_NUMBER = "EXTRA_ORDER_NUMBER";
    public static final String EXTRA_FLIGHT_NUMBER = "EXTRA_FLIGHT_NUMBER";
    /**
     * Request code passed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "LoginActivity";
    Button login;
    Button newCustomer;
    Button forgotPassword;
    ArrayAdapter<String> dataAdapter;
    List<String> listEnvironments;
    EditText username;
    EditText password;
    /**
     * When true, the login completion callback returns right after hiding the progress dialog,
     * skipping all navigation and messages.
     */
    private boolean stop = false;
    /**
     * The login task in flight; the completion Runnable reads its error status through this field,
     * so it is assigned before start is called.
     */
    private AsyncLoginUpdate task = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);

        // The adapter is set up for every user, but the dropdown is only made visible for debug
        // users.
        Spinner dropdown = findViewById(R.id.spinnerEnvironment);
        listEnvironments = Arrays.asList(getResources().getStringArray(R.array.login_environment));
        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, listEnvironments);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(dataAdapter);
        if (DorleLia.isDebugUser()) {
            dropdown.setVisibility(View.VISIBLE);

        } else {
            dropdown.setVisibility(View.GONE);

        }

        stop = false;

        // The environment is initialised before its code is looked up, so the dropdown opens on
        // the current environment. This happens before initialize attaches the selection listener.
        URLFormatter.initEnvironment();
        dropdown.setSelection(dataAdapter.getPosition(URLFormatter.getEnvironmentCode(listEnvironments)));

        initialize();

        // Clears the customer-data-loaded flag on any user already held; skipped when no user
        // exists yet.
        if (DorleLia.USER != null)
            DorleLia.USER.setCustomerDataLoaded(false);

        // Saved credentials from an earlier login are enough to start logging in, without the user
        // pressing anything.
        if (isUserAlreadyLoggedIn()) {
            loginUserFromService();
        }
    }


    /**
     * Initialize GUI elements
     */
    private void initialize() {
        stop = false;
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        // The listener returns true for every editor action, so it consumes them all, not only
        // send. Unlike the login button, this path does not record the came-from-login flag.
        password.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) { //Log in when the send action is triggered in the password box
                if (checkUsersInput()) {
                    saveUsersUsernameAndPassword();
                    loginUserFromService();
                }
            }
            return true;
        });
        forgotPassword = findViewById(R.id.forgotPassword);

        forgotPassword.setOnClickListener(forgotPasswordListener());

        newCustomer = findViewById(R.id.newCustomer);
        newCustomer.setOnClickListener(v -> openNewCustomerScreen());

        login = findViewById(R.id.loginButton);
        login.setOnClickListener(loginListener());

        Spinner dropdown = findViewById(R.id.spinnerEnvironment);

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions must match the order of the R.array.login_environment entries; any
                // position above 3 falls back to PROD.
                switch (position) {
                    case 0:
                        URLFormatter.setEnvironment("PROD");
                        break;
                    case 1:
                        URLFormatter.setEnvironment("EUA");
                        break;
                    case 2:
                        URLFormatter.setEnvironment("TUA");
                        break;
                    case 3:
                        URLFormatter.setEnvironment("DEV");
                        break;
                    default:
                        URLFormatter.setEnvironment("PROD");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

    //Checks whether credentials from an earlier login are saved
    private boolean isUserAlreadyLoggedIn() {
        // Both values must be non-null and non-empty; an empty saved password counts as not logged
        // in.
        return DorleLia.savedUsername != null && DorleLia.savedUsername.length() > 0 && DorleLia.savedPassword != null && DorleLia.savedPassword.length() > 0;
    }

    // Click handler that opens the screen with the ability to retrieve password
    private View.OnClickListener forgotPasswordListener() {
        return v -> {
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            startActivity(intent);
        };
    }

    // Click handler for the log on button
    private View.OnClickListener loginListener() {
        return v -> {
            if (checkUsersInput()) {
                saveUsersUsernameAndPassword();
                // Only the button path stores the came-from-login flag before logging in.
                saveCameFromLogin(true);

                loginUserFromService();
            }
        };
    }

    // Opens the screen where the user can create a user
    private void openNewCustomerScreen() {
        Intent intent = new Intent(this, NewCustomerActivity.class);
        startActivity(intent);
    }

    // Calls the API with the users login data.  Will be redirected to the startScreen if sucessfull
    private void loginUserFromService() {
        // The completion callback hides this dialog first, whatever the outcome.
        showProgressDialog(); //Starts download spinner

        Spinner dropdown = findViewById(R.id.spinnerEnvironment);

        // For debug users the dropdown is moved back to the current environment's entry, and
        // restRetrofit is called on the app instance before the request is built.
        if (DorleLia.isDebugUser()) {
            dropdown.setSelection(dataAdapter.getPosition(URLFormatter.getEnvironmentCode(listEnvironments)));
            DorleLia.getInstance().restRetrofit();
        }

        // Start async Task that returns when data has been retrieved from API
        task = new AsyncLoginUpdate(this, URLFormatter.getNewLoginURL(), new Runnable() {

            @Override
            public void run() {
                // The code in this method runs when the async task is done.
                hideProgressDialog();

                if (stop)
                    return;

                if (task != null) {
                    //If there is an error in the api response we show it in a simple text dialog
                    UStatus status = task.getError();
                    if (status != null) {
                        Timber.e("ERROR " + status.Text);

                        // run something on the UI thread
                        runOnUiThread(() -> MessagingService.showSimpleMessageDialog(LoginActivity.this, status.Value + "", status.Text + ""));

                    } else if (DorleLia.USER == null || DorleLia.USER.getUser().getFirstName() == null || DorleLia.USER.getUser().getLastName() == null) {
                        if (!DorleLia.isNetworkAvailable(getApplicationContext())) {
                            onLoginSuccessful();

                            // run something on the UI thread
                            runOnUiThread(() -> Toast.makeText(LoginActivity.this, R.string.no_network_message, Toast.LENGTH_SHORT).show());
                        }
                    } else {
                        onLoginSuccessful();

                        // run something on the UI thread
                        runOnUiThread(() -> {
                            username.setText("");
                            password.setText("");
                        });
                    }
                } else if (DorleLia.USER == null || DorleLia.USER.getUser().getFirstName() == null || DorleLia.USER.getUser().getLastName() == null) {
                    if (!DorleLia.isNetworkAvailable(getApplicationContext())) {
                        onLoginSuccessful();

                        // run something on the UI thread
                        runOnUiThread(() -> Toast.makeText(LoginActivity.this, R.string.no_network_message, Toast.LENGTH_SHORT).show());
                    }

                } else {
                    onLoginSuccessful();

                    // run something on the UI thread
                    runOnUiThread(() -> {
                        username.setText("");
                        password.setText("");
                    });
                }
            }
        });
        task.start();
    }

    // Redirects to start screen
    private void onLoginSuccessful() {
        Intent intent = new Intent(this, AllTripsActivity.class);
        // Tells AllTripsActivity that it was opened by a successful login.
        intent.putExtra("EXTRA_LOGIN_SUCCESSFUL", true);
        FirebaseAnalyticsHandler.setUser();

        Bundle bundle = new Bundle();
        bundle.putString("method", "xw-login");
        FirebaseAnalyticsHandler.trackEvent("login", bundle);

        // Either the order/flight pair or the three ISOS extras are forwarded, never both; the
        // order number wins when present. Each extra is removed from the old intent, so a later
        // login from this instance does not forward it again. Example: order 123 with flight "AB1"
        // goes onto the new intent, and the old intent loses both.
        Intent oldIntent = getIntent();
        // Pass order and flight number on to the next screen
        if (oldIntent.hasExtra(EXTRA_ORDER_NUMBER)) {
            // Defaults to 0 only if the key exists with a non-int value, since hasExtra was
            // checked first.
            int orderNumber = oldIntent.getIntExtra(EXTRA_ORDER_NUMBER, 0);
            oldIntent.removeExtra(EXTRA_ORDER_NUMBER);
            intent.putExtra(EXTRA_ORDER_NUMBER, orderNumber);
            // May be null when only the order number was supplied; null is forwarded as is.
            String flightNumber = oldIntent.getStringExtra(EXTRA_FLIGHT_NUMBER);
            oldIntent.removeExtra(EXTRA_FLIGHT_NUMBER);
            intent.putExtra(EXTRA_FLIGHT_NUMBER, flightNumber);
            // Pass ISOS message extras on to the next screen
        } else if (oldIntent.hasExtra("EXTRA_ISOS_DESCRIPTION")) {
            String isosDescription = oldIntent.getStringExtra("EXTRA_ISOS_DESCRIPTION");
            oldIntent.removeExtra("EXTRA_ISOS_DESCRIPTION");
            intent.putExtra("EXTRA_ISOS_DESCRIPTION", isosDescription);
            String isosBody = oldIntent.getStringExtra("EXTRA_ISOS_BODY");
            oldIntent.removeExtra("EXTRA_ISOS_BODY");
            intent.putExtra("EXTRA_ISOS_BODY", isosBody);
            String isosTitle = oldIntent.getStringExtra("EXTRA_ISOS_TITLE");
            oldIntent.removeExtra("EXTRA_ISOS_TITLE");
            intent.putExtra("EXTRA_ISOS_TITLE", isosTitle);
            Timber.d("title:%s, body:%s, description:%s", isosTitle, isosBody, isosDescription);

        }

        startActivity(intent);
    }

    // This is a validation method that checks the users input
    private boolean checkUsersInput() {
        // Both fields are trimmed, so whitespace-only input counts as empty. Only the first
        // missing field is reported. Example: username "  " gives the empty_alias message and
        // false, even when the password is also empty.
        String usernameString = username.getText().toString().trim();
        String passwordString = password.getText().toString().trim();

        if ("".equals(usernameString)) {
            DorleLia.showMessageToUser(getString(R.string.empty_alias), this);
        } else if ("".equals(passwordString)) {
            DorleLia.showMessageToUser(getString(R.string.empty_password), this);
        } else {
            // Both strings are known to be non-empty here, so this branch always returns true.
            return usernameString.length() > 0 && passwordString.length() > 0;
        }
        return false;
    }

    // Saves the users username and password
    private void saveUsersUsernameAndPassword() {
        // Saves the same trimmed values that checkUsersInput validated.
        saveCredentials(username.getText().toString().trim(), password.getText().toString().trim());
    }

    /**
     * Updates the static copies used by isUserAlreadyLoggedIn and the private preferences file.
     * commit writes synchronously on the calling thread, and its boolean result is not used.
     */
    public void saveCredentials(String savedUsername, String savedPassword) {
        DorleLia.savedUsername = savedUsername;
        DorleLia.savedPassword = savedPassword;

        SharedPreferences settings = getSharedPreferences(getString(R.string.app_settings_name), MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getString(R.string.settings_username), savedUsername);
        editor.putString(getString(R.string.settings_password), savedPassword);
        editor.commit();
    }


    // Value indicating that user came from the login activity screen
    public void saveCameFromLogin(boolean cameFromLogin) {
        // Stored under the settings_came_from_login key in the same preferences file as the
        // credentials.
        SharedPreferences settings = getSharedPreferences(getString(R.string.app_settings_name),
                MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(this.getString(R.string.settings_came_from_login), cameFromLogin);
        editor.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus returns to the username field on every resume, not only on first creation.
        username.requestFocus();

        FirebaseAnalyticsHandler.trackPageview(this, "Login");
    }

    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {
        // Returns true only when Play Services reports SUCCESS. A user-resolvable error shows
        // Google's resolution dialog. Any other error logs, shows a toast and finishes the
        // activity. Both failure paths return false.
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported by Google Play Services.");
                Toast.makeText(this, "This device is not supported by Google Play Services.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }
}
