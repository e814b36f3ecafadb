package no.dorlelia.business.parser.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.LoginActivity;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.CallbackInterface;
import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.HttpUtil;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.business.parser.parseobjects.LoginParser;
import no.dorlelia.model.LoginDetail;
import no.dorlelia.model.Resource;
import no.dorlelia.service.MessagingService;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Runs one request on an AsyncTask, shows an optional progress dialog and hands the payload to the
 * CallbackInterface on the UI thread. Only one task per controller is live; a new execute cancels
 * an unfinished earlier one.
 */
public class GenericController<T> {

    public static final String PREFERENCE_ID = "DorleLia";
    public static final String PREFERENCE_LOGIN_ID = "settingsLoginID";

    // Config
    public String spinnerMessage = "";
    public boolean showSpinner = false;
    /**
     * Set on I/O or login failure in the background. onPostExecute then shows the generic I/O
     * error dialog and clears it.
     */
    private boolean ioError = false;

    // Parser
    private SAXParserFactory saxParserFactory;
    private BaseActivity context;
    private final CallbackInterface controllerCallback;
    private final Activity currentActivity;
    private GenericController<T>.LoadDataProvider task;
    private Resource[] resources;

    public GenericController(CallbackInterface<T> delegate, Activity currentActivity) {
        saxParserFactory = SAXParserFactory.newInstance();
        this.controllerCallback = delegate;
        this.currentActivity = currentActivity;
    }

    /**
     * Executes the provider synchronously, this blocks the calling thread until
     * the result is available.
     *
     * @param context  Base activity
     * @param params   List of resources to execute see Resource
     * @return         Returns CallbackPayload<T> the payload
     */
    public CallbackPayload<T> executeBlocking(BaseActivity context, Resource... params) {
        // Returns null if the wait is interrupted or the background work throws, or with no
        // network, when no task is started.
        try {
            LoadDataProvider started = task;
            execute(context, params);
            return task == started ? null : task.get();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Executes the provider. Returns the result asynchronously via CallbackInterface
     *
     * @param boundTo  Base activity
     * @param params   List of resources to execute see Resource
     */
    public void execute(BaseActivity boundTo, Resource... params) {
        context = boundTo;
        // An empty spinnerMessage is filled with the default loading text.
        if (spinnerMessage.length() < 1) {
            spinnerMessage = context.getString(R.string.loading_text);
        }
        resources = params;
        // Without network no task starts, and the callback gets only noInternet, never didFinish.
        if (!DorleLia.isNetworkAvailable(context)) {
            controllerCallback.noInternet();
        }
        else {
            // Cancelling keeps the old task's onPostExecute from running; its onCancelled dismisses
            // its dialog. The error flag is reset
            // so a stale failure does not raise the dialog for the new request.
            if (task != null && !task.getStatus().equals(AsyncTask.Status.FINISHED)) {
                ioError = false;
                task.cancel(true);
            }
            task = new LoadDataProvider(boundTo);
            task.execute(params);
        }
    }

    /**
     * Public method for saving LoginID to SharedPreferences
     * @param loginID login ID
     */
    public void saveLoginID(String loginID){
        // Uses the activity from the last execute, so execute must have run first. commit writes
        // synchronously, and it is called from doInBackground.
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFERENCE_LOGIN_ID, loginID);
        editor.commit();
    }

    private boolean isValidResponse(HttpResponse response) throws Exception {
        // A null response gives false, a 401 throws, and otherwise only status 200 counts as
        // valid.
        if (response != null) {
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new Exception("Auth failed");
            }
            else {
                return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
            }
        }
        else {
            return false;
        }
    }

    /**
     * This method replaces the LoginID parameter of the URL with the given LoginID
     *
     * @param url
     * @param loginID
     * @return The <tt>URL</tt> to retry
     */
    private URL updateLoginIdUrl(URL url, String loginID) {
        String split_find = "&";
        String find = "LoginID";
        String urlString = url.toString();
        String[] urlSplit = urlString.split(split_find);
        String urlStringNew = "";

        for (int i = 0; i < urlSplit.length; i++) {
            if (urlSplit[i].contains(find)) {
                urlSplit[i] = urlSplit[i].substring(0, urlSplit[i].indexOf(find)) + "LoginID=" + loginID;
            }
        }
        for (int i = 0; i < urlSplit.length; i++) {
            urlStringNew += urlSplit[i] + "&";
        }

        try {
            url = new URL(urlStringNew);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * This method logs the user off by clearing all static and shared preferences variables and redirects to the Login screen
     *
     * @param errorMessage
     */
    private void logoutUser(String errorMessage) {
        // Clear saved credentials
        DorleLia.savedUserId = -1;
        DorleLia.savedUsername = null;
        DorleLia.savedPassword = null;

        // Save empty settings to SharedPreferences
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_settings_name), Context.MODE_PRIVATE);

        // Saving the settings to the prefs
        SharedPreferences.Editor editor = settings.edit();
        // Mirrors the in-memory reset above: -1 for the id and empty strings for the name and
        // password.
        editor.putInt(context.getString(R.string.settings_user_id), -1);
        editor.putString(context.getString(R.string.settings_username), "");
        editor.putString(context.getString(R.string.settings_password), "");
        editor.commit();

        DorleLia.showMessageToUser(errorMessage, context);

        // Return to login screen
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP finishes the activities above an existing LoginActivity instead of stacking
        // another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Keeps its own activity reference, shadowing the controller's, and drops it after delivery.
     */
    private class LoadDataProvider extends AsyncTask<Resource, Void, CallbackPayload<T>> {
        private BaseActivity context;
        private AlertDialog progressDialog;
        private Exception exception;

        protected LoadDataProvider(BaseActivity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            exception = null;
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, R.style.ProgressDialogTheme);
            mBuilder.setView(R.layout.dialog_progress);

            progressDialog = mBuilder.create();

            // The dialog is always built but shown only when showSpinner is set.
            if (showSpinner) {
                progressDialog.show();
            }
        }

        @Override
        protected CallbackPayload<T> doInBackground(Resource... params) {
            // Only the first resource with a handler or resultType yields the result. Resources
            // with neither are skipped. URISyntax and ParserConfiguration failures in the handler
            // branch, and any failure in the resultType branch, fall through to the next resource.
            // Returns null if none returns.
            for (Resource resource : params) {
                if (resource.handler != null) {
                    try {
                        CustomSAXParser<T> parser = new CustomSAXParser<T>(resource.url, resource.handler);
                        CallbackPayload<T> result = parser.parse();

                        // Assumes a non-null result, which requires the handler to implement
                        // GenericHandlerInterface.
                        String errorCode = result.errorCode;

                        // If an error occurs - validate user and retry
                        if (errorCode != null && (errorCode.equalsIgnoreCase("401") || errorCode.equalsIgnoreCase("SAXParserErrorCode"))) {
                            // Validate user and get new LoginID
                            CustomSAXParser<LoginDetail> loginParser = new CustomSAXParser<LoginDetail>(URLFormatter.getLoginURL(), new LoginParser());
                            // Both a 401 and a SAX parse failure lead to a fresh login before one
                            // retry.
                            CallbackPayload<LoginDetail> loginResult = loginParser.parse();
                            // Without a login payload, an earlier LOGINDETAIL may still drive the
                            // retry below, while the error dialog is flagged.
                            if(loginResult.payload != null) {
                                DorleLia.LOGINDETAIL = loginResult.payload;
                            }
                            else {
                                ioError = true;
                            }

                            // If a valid LoginID was retrieved, retry first parser
                            if (DorleLia.LOGINDETAIL != null && DorleLia.LOGINDETAIL.loginID != null && DorleLia.LOGINDETAIL.loginID.length() > 0) {
                                saveLoginID(DorleLia.LOGINDETAIL.loginID);
                                // The new LoginID is stored in preferences and written into
                                // resource.url itself, so later runs with this Resource use it.
                                resource.url = updateLoginIdUrl(resource.url, DorleLia.LOGINDETAIL.loginID);
                                parser = new CustomSAXParser<T>(resource.url, resource.handler);
                                // Only one retry; its result is returned even if it fails again.
                                result = parser.parse();
                            }
                            // Login failed - log out
                            else if(loginResult.errorCode != null && loginResult.errorCode.length() > 0) {
                                // Logs out only when no LoginID is available and login reported an
                                // error code. Otherwise the first result is returned unchanged.
                                logoutUser(loginResult.errorCode);
                            }
                        }
                        return result;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        ioError = true;
                        // Null plus the flag makes onPostExecute show the I/O error dialog.
                        return null;
                    }
                    catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                else if (resource.resultType != null) {
                    try {
                        HttpResponse response = HttpUtil.GET(resource.url);

                        if(response != null) {
                            Serializer serializer = new Persister();
                            // This path skips SAX and the re-login retry and deserializes the body
                            // with Simple XML, without checking the status code.
                            return new CallbackPayload<>((T) serializer.read(resource.resultType, response.getEntity().getContent()));
                        }
                        return new CallbackPayload<>(null, "NetworkError");
                    }
                    catch (IOException e) {
                        ioError = true;
                        e.printStackTrace();
                    }
                    catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * A task cancelled by a newer execute gets no onPostExecute, so its dialog is dismissed here.
         */
        @Override
        protected void onCancelled() {
            if (progressDialog != null) progressDialog.dismiss();
        }

        @Override
        public void onPostExecute(CallbackPayload<T> result) {
            // Delivers nothing when the activity is gone: didFinish is not called, the dialog
            // stays, and the error flag stays set. isDestroyed exists only from API 17.
            if (currentActivity == null || currentActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currentActivity.isDestroyed())) {
                return;
            }

            if (progressDialog != null) progressDialog.dismiss();

            // Redirect result
            controllerCallback.didFinish(result);

            // Show error message if result is empty or exception has occurred
            if(result == null || ioError) {
                // An errorCode inside a non-null payload, such as "NetworkError", does not raise
                // this dialog; the callback must handle it.
                MessagingService.showSimpleMessageDialog(context, context.getString(R.string.error_key), context.getString(R.string.dialog_alert_iorerror));
                ioError = false;
            }
            // Release the activity reference
            context = null;
        }
    }
}
