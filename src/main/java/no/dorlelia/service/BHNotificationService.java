/*
 * Keeps this device's push-notification registration in step with a backend endpoint, using the
 * Firebase messaging token as the registration id. onPushToken fetches the token, and the static
 * entry points pass it on. Three AsyncTask subclasses do the HTTP call in doInBackground and apply
 * the outcome in onPostExecute on the main thread. On success they update the user's
 * notificationsEnabled flag through SettingsService and write the app's private SharedPreferences.
 * The stored DEVICE_TOKEN entry is shared state: registration writes it after a 200 response,
 * UpdateRegistrationId compares against it, unregistration reads it, and
 * setLogoutNotificationSettings blanks it.
 */
package no.dorlelia.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.settings.NotificationsActivity;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.model.User;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class BHNotificationService
{

    /**
     * Evaluated once, when the class is initialised, so later changes to
     * DorleLia.LOGINDETAIL.loginID are not seen here; a null loginID formats as the text "null".
     * The tasks below read loginID directly at request time instead.
     */
    public static final String LOGIN_ID = String.format("%s",DorleLia.LOGINDETAIL.loginID );

    public static final String TAG = "BHNotificationService";

    /**
     * Category codes sent to the server as the "Except" form field of a registration request.
     */
    public static final String KEY_EXCEPT_DELAY = "DL";
    public static final String KEY_EXCEPT_GATE = "GT";
    public static final String KEY_EXCEPT_CHECK_IN = "CI";
    public static final String KEY_EXCEPT_CANCEL = "CL";
    public static final String KEY_EXCEPT_CLAIM = "BG";
    public static final String KEY_EXCEPT_ISOS = "ISOS";

    /**
     * SharedPreferences keys for the local on/off state of push as a whole and of each category;
     * RegisterWithoutMSG writes them on success and setLogoutNotificationSettings resets them all
     * to false.
     */
    public static final String KEY_PUSH_ENABLE = "KEY_PUSH_ENABLE";
    public static final String KEY_PUSH_DELAY = "KEY_PUSH_DELAY";
    public static final String KEY_PUSH_GATE = "KEY_PUSH_GATE";
    public static final String KEY_PUSH_CHECK_IN = "KEY_PUSH_CHECK_IN";
    public static final String KEY_PUSH_CANCEL = "KEY_PUSH_CANCEL";
    public static final String KEY_PUSH_CLAIM = "KEY_PUSH_CLAIM";
    public static final String KEY_PUSH_ISOS = "KEY_PUSH_ISOS";

    /**
     * Sent as the "DeviceType" parameter on every request to the registration endpoint.
     */
    public static final String DEVICE_TYPE = "Android";
    /**
     * A SharedPreferences key under which the last token the server accepted is stored, not a
     * token itself; an empty stored value means no registration is recorded.
     */
    public static final String DEVICE_TOKEN = "FCM_TOKEN";


    /**
     * Callback for onPushToken; it receives the token only when fetching it succeeded.
     */
    public interface OnPushTokenListener {
        void onPushToken(String token);
    }
    /**
     * Asks Firebase for the current token asynchronously and returns at once. When the task fails,
     * the failure is only logged and the listener is never called, so a caller waiting on it gets
     * no callback at all.
     */
    public static void onPushToken(final OnPushTokenListener listener) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String token = task.getResult();
                    listener.onPushToken(token);
                } else {
                    // Handle task failure
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }
            }
        });
    }

    //REGISTER ALL CASES
    public static void Register(Context context, final String except, final String token)
    {
        // Returns immediately; the outcome is visible only through the user flag and the stored
        // token that onPostExecute writes on a 200 response.
        new Register(context,except,token).execute();
    }
    //UNREGISTER WITH OUT MESSAGE
    public static void UnRegisterWithOutMesg(Context context, final String token)
    {
        // Removes the server registration; see UnRegisterWithOutMesg for where the id comes from.
        new UnRegisterWithOutMesg(context,token).execute();
    }

    //REGISTER WITH OUT MESSAGE
    public static void RegisterWithoutMSG(Context context, final String except, final String key, final boolean val, final String token)
    {
        // Same request as Register, but key and val also set local category preferences when the
        // server accepts it.
        new RegisterWithoutMSG(context,except,key,val,token).execute();
    }

    //UPDATE REGISTER
    public static void UpdateRegistrationId(Context context, final String except, final String newToken)
    {
        // Four cases: an empty new token does nothing; no stored token falls back to a full
        // Register; an unchanged token does nothing; otherwise the old id is swapped for the new
        // one. Unlike the other entry points, the request runs here on the calling thread rather
        // than through an AsyncTask.
        if(TextUtils.isEmpty(newToken)) return;

        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_settings_name), Context.MODE_PRIVATE);
        final String token = settings.getString(DEVICE_TOKEN, "");

        if(TextUtils.isEmpty(token))
        {
            // Without a stored id there is nothing to replace, so this call goes through the
            // normal registration path.
            Register(context,except,newToken);
            return;
        }

        if(newToken.equals(token)) return;


        // Example: stored "abc", new "xyz" posts RegistrationID=abc and NewRegistrationID=xyz to
        // this endpoint; after a 200 response "xyz" is stored. No LoginID is sent on this request.
        final String url = String.format("%s%s", URLFormatter.getUrlDomain(),"/cgiip.wsc/webgate/xmlapi/notification/xw-registrationid");
        final HttpClient client = new DefaultHttpClient();
        final HttpPost post = new HttpPost(url);
        try
        {
            final List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>(3);
            data.add(new BasicNameValuePair("DeviceType", DEVICE_TYPE));
            data.add(new BasicNameValuePair("Except", except));
            data.add(new BasicNameValuePair("RegistrationID", token));
            data.add(new BasicNameValuePair("NewRegistrationID", newToken));

            post.setEntity(new UrlEncodedFormEntity(data));
            Timber.d("RegisterWithoutMSG url:%s, paramas:%s", url, Arrays.toString(data.toArray()));
            final HttpResponse response = client.execute(post);
            URLFormatter.Log("RESPONSE HTTP_CODE", response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == 200)
            {
                // Save the regid - no need to register again.
                SharedPreferences.Editor editor = settings.edit();
                // Saving only on 200 means a rejected or failed swap keeps the old id, so the next
                // call with the same new token tries again.
                editor.putString(DEVICE_TOKEN, newToken);
                editor.commit();
                URLFormatter.Log("TOKEN", "SAVED");
            }
        }
        catch (Exception e)
        {
            // Any exception, including network errors, is logged and swallowed; stored state stays
            // unchanged.
            URLFormatter.Log("ERROR", e.getMessage());
        }
    }

    @SuppressWarnings("unused")
	private static class Register extends AsyncTask<Void, Void, Void> {

        /**
         * Set when the request throws; onPostExecute relies on response staying null in that case.
         */
        boolean error = false;
        final String token;
        Context context;
        HttpResponse response;
        String except;

        public Register(Context context, final String except, final String token)
        {
            this.context = context;
            this.except = except;
            this.token = token;
        }

        @Override
        protected Void doInBackground(Void... params)
        {

            // Posts LoginID, DeviceType, Except and RegistrationID as a form body to the
            // registration endpoint.
            final String url = String.format("%s%s", URLFormatter.getUrlDomain(),"/cgiip.wsc/webgate/xmlapi/notification/xw-registrationid");
            final HttpClient client = new DefaultHttpClient();
            final HttpPost post = new HttpPost(url);
            try
            {
                final List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>(3);
                data.add(new BasicNameValuePair("LoginID", DorleLia.LOGINDETAIL.loginID));
                data.add(new BasicNameValuePair("DeviceType", DEVICE_TYPE));
                data.add(new BasicNameValuePair("Except", except));
                data.add(new BasicNameValuePair("RegistrationID", token));

                post.setEntity(new UrlEncodedFormEntity(data));
                Timber.d("RegisterWithoutMSG url:%s, paramas:%s", url, Arrays.toString(data.toArray()));
                // Kept in a field so onPostExecute, which runs later on the main thread, can read
                // the status code.
                response = client.execute(post);

                URLFormatter.Log("RESPONSE HTTP_CODE", response.getStatusLine().getStatusCode());
                Log.v(TAG, String.format("HTTP_CODE : %s", response.getStatusLine().getStatusCode()));

            }
            catch (Exception e)
            {
                error = true;
                URLFormatter.Log("ERROR", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // Only a 200 response changes state; any other status, or an exception (response
            // null), leaves both the user flag and the stored token as they were, with no message
            // shown.
            if(response !=null && response.getStatusLine().getStatusCode() == 200)
            {
                final SettingsService settings = DorleLia.getSettingsService();
                // The settings store is opened for the current user before the user record is read
                // and changed.
                settings.open(DorleLia.USER);
                final User user = settings.getUser();
                user.setNotificationsEnabled(true);
                settings.saveChanges();

                // Save the regid - no need to register again.
                SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_settings_name), Context.MODE_PRIVATE).edit();
                // Storing the accepted token lets UpdateRegistrationId later skip or swap it
                // rather than register again.
                editor.putString(DEVICE_TOKEN, token);
                editor.commit();
                URLFormatter.Log("TOKEN", "SAVED");

            }

        }
    }

    @SuppressWarnings("unused")
	private static class RegisterWithoutMSG extends AsyncTask<Void, Void, Void> {

        boolean error = false;
        Context context;
        HttpResponse response;
        String except;
        String key;
        boolean val;
        final String token;

        /**
         * key names the preference to set to val on success; the value "all" sets all six category
         * keys, and null sets none. Neither is sent to the server.
         */
        public RegisterWithoutMSG(Context context, final String except, final String key, final boolean val, final String token)
        {
            this.context = context;
            this.except = except;
            this.key = key;
            this.val = val;
            this.token = token;
        }

        @Override
        protected Void doInBackground(Void... params)
        {

            final String url = String.format("%s%s", URLFormatter.getUrlDomain(),"/cgiip.wsc/webgate/xmlapi/notification/xw-registrationid");
            final HttpClient client = new DefaultHttpClient();
            final HttpPost post = new HttpPost(url);
            try
            {
                final List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>(3);
                // Same form parameters as Register; key and val appear only in the debug log line.
                data.add(new BasicNameValuePair("LoginID", DorleLia.LOGINDETAIL.loginID));
                data.add(new BasicNameValuePair("DeviceType", DEVICE_TYPE));
                data.add(new BasicNameValuePair("Except", except));
                data.add(new BasicNameValuePair("RegistrationID", token));

                post.setEntity(new UrlEncodedFormEntity(data));
                Timber.d("RegisterWithoutMSG, %s:%s, url:%s, paramas:%s", key, val, url, Arrays.toString(data.toArray()));
                response = client.execute(post);

                URLFormatter.Log("RESPONSE HTTP_CODE", response.getStatusLine().getStatusCode());
                Log.v(TAG, String.format("HTTP_CODE : %s", response.getStatusLine().getStatusCode()));

            }
            catch (Exception e)
            {
                error = true;
                URLFormatter.Log("ERROR", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            if(response !=null )
            {
                // A 200 response updates local state; any other status shows a blocking dialog.
                // When the request threw, response is null and neither branch runs.
                if(response.getStatusLine().getStatusCode() == 200)
                {
                    // Unlike Register, the store is opened and saved only when the flag actually
                    // needs to be switched on, and a null user is skipped.
                    final SettingsService settings = DorleLia.getSettingsService();

                    final User user = settings.getUser();
                    if(user != null && !user.isNotificationsEnabled())
                    {
                        settings.open(DorleLia.USER);
                        user.setNotificationsEnabled(true);
                        settings.saveChanges();
                    }

                    // Save the token and the notification preferences
                    final SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_settings_name), Context.MODE_PRIVATE).edit();

                    editor.putString(DEVICE_TOKEN, token);
                    // The global switch turns on whenever registration succeeds, whatever key and
                    // val say.
                    editor.putBoolean(KEY_PUSH_ENABLE, true);

                    if(key != null)
                    {
                        // Example: key "all", val false sets the six category keys false while
                        // KEY_PUSH_ENABLE stays true. Any other key is used as the preference name
                        // directly, so callers pass one of the KEY_PUSH_* constants.
                        if(key.equals("all"))
                        {
                            editor.putBoolean(KEY_PUSH_DELAY, val);
                            editor.putBoolean(KEY_PUSH_GATE, val);
                            editor.putBoolean(KEY_PUSH_CLAIM, val);
                            editor.putBoolean(KEY_PUSH_CHECK_IN, val);
                            editor.putBoolean(KEY_PUSH_CANCEL, val);
                            editor.putBoolean(KEY_PUSH_ISOS, val);
                        }
                        else
                        {
                            editor.putBoolean(key, val);
                        }
                    }

                    // apply writes the preferences asynchronously, unlike the commit calls used
                    // elsewhere in this class.
                    editor.apply();

                }
                else //FAILED TO REGISTER regid
                {
                    // Shown with the context given at construction; it cannot be cancelled by
                    // tapping outside, only closed with the Dismiss button.
                    final AlertDialog.Builder builder =	new AlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.notifications_Register_Fail));
                    builder.setCancelable(false);
                    builder.setPositiveButton(context.getString(R.string.notifications_Dismiss), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }

            //UPDATE THE UI
            if(context instanceof NotificationsActivity)
            {
                ((NotificationsActivity) context).updateUI();
            }
        }
    }

    @SuppressWarnings("unused")
	private static class UnRegisterWithOutMesg extends AsyncTask<Void, Void, Void> {

        /**
         * Set when the DELETE throws; response then stays null and no local settings change.
         */
        boolean error = false;
        final String token;
        Context context;
        HttpResponse response;

        public UnRegisterWithOutMesg(Context context, final String token)
        {
            this.context = context;
            this.token = token;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Read the regid from settings, falling back to the given token.
            final String pushId  = context.getSharedPreferences(context.getString(R.string.app_settings_name), Context.MODE_PRIVATE).getString(DEVICE_TOKEN, "");

            // Prefers the id the server last accepted over the caller's token, so the server is
            // asked to remove what it actually holds; the token argument is used only when nothing
            // is stored.
            final String regid = (pushId.equals("")) ? token : pushId;

            // Unregister from the server.
            final String url = String.format("%s%s?LoginID=%s&DeviceType=%s&RegistrationID=%s", URLFormatter.getUrlDomain(),"/cgiip.wsc/webgate/xmlapi/notification/xw-registrationid",URLEncoder.encode(DorleLia.LOGINDETAIL.loginID), DEVICE_TYPE, URLEncoder.encode(regid));
            // The parameters go in the query string of a DELETE, encoded.
            final HttpClient client = new DefaultHttpClient();
            // The parameters go in the URL because a DELETE carries no body; loginID and the id
            // are URL-encoded with the single-argument URLEncoder.encode, which uses the platform
            // default charset.
            final HttpDelete delete = new HttpDelete(url);

            Timber.d("UnRegisterWithOutMesg url:%s", url);

            try {
                response = client.execute(delete);
            }
            catch (Exception e)
            {
                // Failures are only printed; onPostExecute then skips clearing local state but
                // still refreshes the UI.
                e.printStackTrace();
                error=true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            if(response !=null)
            {
                Log.w("BERG APP HTTP MESSAGE", response.getStatusLine().toString());

                // Only a 200 response clears local notification state; any other status leaves the
                // stored id and flags untouched, so a later unregister sends the same id again.
                if(response.getStatusLine().getStatusCode() == 200)
                {
                    BHNotificationService.setLogoutNotificationSettings(context);
                }
            }

            //UPDATE THE UI
            if(context instanceof NotificationsActivity)
            {
                ((NotificationsActivity) context).updateUI();
            }
        }
    }



    /**
     * Resets local state to "not registered". It needs no server call and can be used on its own,
     * for example at logout.
     */
    public static void setLogoutNotificationSettings(Context context)
    {
        // Clear notification settings in the app
        final SettingsService settings = DorleLia.getSettingsService();
        // The user record is read without a null check, unlike in RegisterWithoutMSG.
        settings.open(DorleLia.USER);
        final User user = settings.getUser();
        user.setNotificationsEnabled(false);
        settings.saveChanges();

        // DELETE PREFS
        final SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_settings_name), Context.MODE_PRIVATE).edit();
        // Blanking the stored id means the next UpdateRegistrationId takes the full Register path
        // instead of a swap.
        editor.putString(DEVICE_TOKEN, "");
        // Every category is switched off as well as the global flag, so a later RegisterWithoutMSG
        // with a single key re-enables only that category.
        editor.putBoolean(KEY_PUSH_ENABLE, false);
        editor.putBoolean(KEY_PUSH_DELAY, false);
        editor.putBoolean(KEY_PUSH_GATE, false);
        editor.putBoolean(KEY_PUSH_CLAIM, false);
        editor.putBoolean(KEY_PUSH_CHECK_IN, false);
        editor.putBoolean(KEY_PUSH_CANCEL, false);
        editor.putBoolean(KEY_PUSH_ISOS, false);
        editor.apply();

        URLFormatter.Log("TOKEN", "DELETED");

    }





}
