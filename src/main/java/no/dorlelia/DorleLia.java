/*
 * Sets up the app process once in onCreate and then holds shared state that screens reach through
 * static getters. onCreate sets the static instance, starts the logging, date and image libraries,
 * picks the language parameter from the device locale and reads the stored log-in from shared
 * preferences. It then builds the database handler and the services. The Retrofit ApiService is
 * built lazily, and restRetrofit rebuilds it together with the payment and profile editor services
 * that hold it. As StaticGetParamsProvider it gives the interceptor on the HTTP client the
 * character set, device type and language query parameters.
 */
package no.dorlelia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.danlew.android.joda.JodaTimeAndroid;

import java.util.Locale;

import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.model.LoginDetail;
import no.dorlelia.model.QueryParam;
import no.dorlelia.model.dto.UserDto;
import no.dorlelia.providers.Logger;
import no.dorlelia.service.ApiService;
import no.dorlelia.service.PaymentService;
import no.dorlelia.service.ProfileEditorService;
import no.dorlelia.service.SettingsService;
import no.dorlelia.service.StaticGetParamsInterceptor;
import no.dorlelia.service.StaticGetParamsProvider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import timber.log.Timber;

/**
 * The phone app's Application: holds the logged-in user and the shared services, and gives the
 * query parameters that StaticGetParamsInterceptor appends to every API request.
 */
public class DorleLia extends Application implements StaticGetParamsProvider {

    public static final String HTTP_USER_AGENT = "DorleLia-Android";
    // When set, some URLs point at fixed test files instead of the server.
    public static final boolean DEBUGGING = false;

    /**
     * Session state that screens share through these static fields; the saved* fields are filled
     * from shared preferences in onCreate.
     */
    public static UserDto USER;
    public static LoginDetail LOGINDETAIL;
    public static String savedUsername;
    public static String savedPassword;
    /**
     * -1 means no user id is stored, the same default onCreate uses when the preference is
     * missing.
     */
    public static int savedUserId = -1;

    /**
     * Set first in onCreate; getApiService and isDebugUser read it, so they work only after the
     * Application has been created.
     */
    private static DorleLia instance;
    private static ApiService apiService;
    private static DatabaseHandler databaseHandler;
    private static PaymentService paymentService;
    private static ProfileEditorService profileEditorService;
    private static SettingsService settingsService;

    private final QueryParam characterSet = new QueryParam("wscharset", "UTF-8");
    private final QueryParam deviceType = new QueryParam("DeviceType", "Android");
    /**
     * Not final because its value depends on the locale read in onCreate.
     */
    private QueryParam languageCode;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        Timber.plant(new Logger());
        JodaTimeAndroid.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        String language = Locale.getDefault().getLanguage();
        // Norwegian device languages give NO and all others give EN. For example, a language of nb
        // or no gives Language=NO, while en or sv gives Language=EN.
        languageCode = new QueryParam("Language", "nb".equals(language) || "no".equals(language) ? "NO" : "EN");

        SharedPreferences settings = getSharedPreferences(getString(R.string.app_settings_name), MODE_PRIVATE);
        savedUsername = settings.getString(getString(R.string.settings_username), null);
        savedPassword = settings.getString(getString(R.string.settings_password), null);
        // Missing entries leave the username and password null and the user id -1.
        savedUserId = settings.getInt(getString(R.string.settings_user_id), -1);

        // The database handler must exist before restRetrofit, because the payment and profile
        // editor services are built with it.
        databaseHandler = new DatabaseHandler(this);
        restRetrofit();
        settingsService = new SettingsService(databaseHandler);
    }

    public static DorleLia getInstance() {
        return instance;
    }

    /**
     * Built on first use with the domain that URLFormatter gives at that time.
     */
    public static ApiService getApiService() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new StaticGetParamsInterceptor(instance))
                    .build();
            // Retrofit needs a base URL that ends in a slash, so one is appended to the domain.
            apiService = new Retrofit.Builder()
                    .baseUrl(URLFormatter.getUrlDomain() + "/")
                    .client(client)
                    // Callbacks on the main thread, as Retrofit does on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Drops the Retrofit service, so the next call builds it for the environment chosen now, and
     * builds the services that hold it again with the new one.
     */
    public void restRetrofit() {
        // Clearing the field makes the getApiService call on the next line build a new client with
        // the domain URLFormatter gives now.
        apiService = null;
        paymentService = new PaymentService(this, databaseHandler, getApiService());
        // Built after paymentService because it takes that new instance. The settings service is
        // not rebuilt, since it holds only the database handler.
        profileEditorService = new ProfileEditorService(databaseHandler, paymentService);
    }

    public static DatabaseHandler getDatabaseHandler() {
        return databaseHandler;
    }

    public static PaymentService getPaymentService() {
        return paymentService;
    }

    public static ProfileEditorService getProfileEditorService() {
        return profileEditorService;
    }

    public static SettingsService getSettingsService() {
        return settingsService;
    }

    @Override
    public QueryParam getCharacterSet() {
        return characterSet;
    }

    @Override
    public QueryParam getDeviceType() {
        return deviceType;
    }

    @Override
    public QueryParam getLanguageCode() {
        return languageCode;
    }

    public static void showMessageToUser(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as unavailable, as does a network that is not yet
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Set by the log-in for a user of the agency's own company (see AsyncLoginUpdate).
     */
    public static boolean isDebugUser() {
        // Read from shared preferences on each call; false when the key was never written.
        return instance.getSharedPreferences(instance.getString(R.string.app_settings_name), MODE_PRIVATE)
                .getBoolean(instance.getString(R.string.settings_login_debug_allowed), false);
    }

    public static boolean isEmailaddressValid(String email) {
        // Null gives false without running the pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
