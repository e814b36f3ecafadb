/*
 * Runs a login request on its own thread. It fetches the URL, parses the XML reply into
 * ALoginResult and, on success, writes the login into app-wide state, the database and shared
 * preferences. In each outcome the callback, if any, is started on a new thread, and getError()
 * tells it whether something went wrong.
 */
package no.dorlelia.update.views;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.business.HttpUtil;
import no.dorlelia.model.LoginDetail;
import no.dorlelia.model.api.login.ALac;
import no.dorlelia.model.api.login.ALoginResult;
import no.dorlelia.update.Utils;
import no.dorlelia.update.views.mymodels.UStatus;

import org.apache.http.HttpResponse;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import timber.log.Timber;

public class AsyncLoginUpdate extends Thread {
	private static final String TAG = "AsyncLoginUpdate";
	private URL mUrl;
	private Runnable mCallback = null;
	private Context mContext = null;
	/**
	 * Null unless the reply had status Error, no response came back, or an exception was thrown;
	 * Text then holds the server's message or NetworkError or SAXParserErrorCode.
	 */
	private UStatus error = null;

	public AsyncLoginUpdate(Context context, URL url, Runnable callback) {
		mUrl = url;
		mContext = context;
		mCallback = callback;
	}

	public UStatus getError() {
		return error;
	}

	public void run() {
		try {
			HttpResponse response = HttpUtil.GET(mUrl);
			if(response != null) {
				final String xml = Utils.readInputStreamSlow(response.getEntity().getContent());

				Serializer serializer = new Persister();
				// The false argument reads in non-strict mode, so XML elements with no matching
				// field in ALoginResult are ignored instead of failing the parse.
				ALoginResult loginResult = serializer.read(ALoginResult.class, new StringReader(xml), false);
	 
				if (loginResult != null) {
					if(loginResult.getStatus() != null && loginResult.getStatus().Value != null && loginResult.getStatus().Value.equals("Error")) {
				    	error = new UStatus();
				    	error.Value = "Error";
				    	error.Text = loginResult.getStatus().Text;
				    } else {
						convertToAppDataModel(loginResult);
						// Returns here because convertToAppDataModel starts the callback itself;
						// falling through would start it a second time.
						return;
                    }

                }
			} else {
				error = new UStatus();
		    	error.Value = "Error";
		    	error.Text = "NetworkError";
			}
					
			if(mCallback!= null) {
				new Thread(mCallback).start();
			}
		} catch(Exception e) {
			Timber.e("Model Login parse - FAILED");
			e.printStackTrace();
			if(mCallback != null) {
				error = new UStatus();
		    	error.Value = "Error";
		    	error.Text = "SAXParserErrorCode";
				new Thread(mCallback).start();
			}
		}
	}
	
	/**
	 * The user is fetched from the database only after insertLoginTac has stored the tac whose
	 * number it is looked up by.
	 */
	private void convertToAppDataModel(ALoginResult loginResult) {

		    DorleLia.LOGINDETAIL = new LoginDetail();
		    DorleLia.LOGINDETAIL.parse(loginResult);
		    DorleLia.getDatabaseHandler().insertLoginTac(loginResult.getTac());
			DorleLia.getProfileEditorService().profileDataLoaded(loginResult.getTac());
			DorleLia.USER = DorleLia.getDatabaseHandler().getUser(loginResult.getTac().getNo());

			SharedPreferences settings = mContext.getSharedPreferences(mContext.getString(R.string.app_settings_name), Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putString(mContext.getString(R.string.settings_login_id), loginResult.getLoginID());

			// Debug access is only ever granted here, never revoked: while unset, it becomes true
			// if any lac's nested gac has number 1, and an existing true is left alone.
			boolean isDebugAccessGranted = settings.getBoolean(DorleLia.getInstance().getString(R.string.settings_login_debug_allowed), false);
			if(!isDebugAccessGranted) {
				for (ALac alac : loginResult.getTac().getLacs()) {
					if (alac.getRac().getNac().getGac().getNo() == 1) {
						editor.putBoolean(mContext.getString(R.string.settings_login_debug_allowed), true);
					}
				}
			}

		    // commit() writes synchronously, so the login id and debug flag are stored before the
		    // callback starts.
		    editor.commit();

			saveLastUpdated(Calendar.getInstance());
					
			if(mCallback != null) {
				new Thread(mCallback).start();
			}
		}


	private void saveLastUpdated(Calendar cal) {
        // Formatted in the device's default time zone with no offset, as local time to the second.
        String DATETIME_FORMAT_OUT = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT_OUT);
        String dateStr = sdf.format(cal.getTime());

		SharedPreferences settings = DorleLia.getInstance().getSharedPreferences(DorleLia.getInstance().getString(R.string.app_settings_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(DorleLia.getInstance().getString(R.string.settings_last_updated), dateStr);
		editor.commit();
	}

}
