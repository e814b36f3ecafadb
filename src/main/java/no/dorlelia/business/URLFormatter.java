/*
 * Builds the request URLs for a booking web service's XML endpoints (login, destinations, flight
 * change, hotel rules, hotels, rooms, cars, itinerary email, bonus card and credit card checks,
 * password reset) and for one external departure-feed URL. Most builders read the policy and
 * config codes from DorleLia.USER and the login id from DorleLia.LOGINDETAIL. They fill a
 * String.format template whose host comes from getUrlDomain(), and most then pass the result
 * through appendBasics to add language and device type. getUrlDomain picks the host from a value
 * stored in shared preferences under DEBUG_DOMAIN_URL, which initEnvironment seeds and
 * setEnvironment overwrites. A MalformedURLException is printed and turned into a null return, so
 * callers must handle a null URL.
 */
package no.dorlelia.business;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.constants.Constants;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.User;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.joda.time.DateTime;

import timber.log.Timber;

public class URLFormatter {

    /**
     * Sent as HotelRadius1 by getAvailableHotels unless noRadius is true, so the hotel query gets
     * "&HotelRadius1=10".
     */
    private static final int HOTEL_SEARCH_DEFAULT_RADIUS_KM = 10;
    public static int step = 0;
    public static StringBuilder logText = new StringBuilder();


    /**
     * Builds the login URL on the cgiip.wsc path from the saved credentials, URL-encoding both, so
     * a password "a b&c" is sent as "a+b%26c". It adds wscharset and DeviceType itself and skips
     * appendBasics, so no Language parameter is sent.
     */
    public static URL getNewLoginURL(){
        URL url = null;
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(DorleLia.savedUsername, DorleLia.savedPassword);

        String urlString =  String.format("%s/cgiip.wsc/webgate/xmlapi/login/xw-login?UserId=%s&Password=%s&DeviceType=Android",
                URLFormatter.getUrlDomain(),                          //Domain
                URLEncoder.encode(credentials.getUserName()),         //UserId
                URLEncoder.encode(credentials.getPassword()));        //Password

        // Appended after formatting, so the charset follows the DeviceType=Android already in the
        // template.
        urlString += "&wscharset=UTF-8";

        // Password masked in log output
        String maskedUrlString = urlString.replace("Password=" + URLEncoder.encode(credentials.getPassword()), "Password=****");
        // The masking searches for the encoded password because that is the form the format call
        // inserted, so a password containing spaces or '&' is still hidden.
        Timber.e("getNewLoginURL URL: " + maskedUrlString);
        // Log has an empty body, so this call with the unmasked string writes nothing.
        URLFormatter.Log("LoginURL",urlString);
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }



    /**
     * Login URL built from the saved username and password.
     * @return url
     */
    public static URL getLoginURL() {
        // Login URL on the wg3.wsc path, with the parameter spelled UserID and the charset inside
        // the template. Unlike getNewLoginURL it goes through appendBasics, so Language and
        // DeviceType are appended.
        URL url = null;
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(DorleLia.savedUsername, DorleLia.savedPassword);

        String urlString =  String.format("%s/wg3.wsc/xw-webgate-3-login-xml?wscharset=utf-8&UserID=%s&Password=%s",
                URLFormatter.getUrlDomain(),                          //Domain
                URLEncoder.encode(credentials.getUserName()),         //UserId
                URLEncoder.encode(credentials.getPassword()));        //Password

        urlString = URLFormatter.appendBasics(urlString);

        // Password masked in log output
        String maskedUrlString = urlString.replace("Password=" + URLEncoder.encode(credentials.getPassword()), "Password=****");
        Timber.e("getLoginURL URL: " + maskedUrlString);

        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            }
        return url;
    }

    /**
     * Destination search URL.
     * Parameters: LoginID, PolicyCode, ConfigCode, (wscharset), KeyWords
     * @return url
     */
    public static URL getDestinationsURL(String keyWord) {
        URL url = null;

        String policyCode = "";
        String configCode = "";
        String loginID = "";

        // When no user is loaded, all three values stay empty strings and the request is still
        // built, with empty LoginID, PolicyCode and ConfigCode. LoginID here is the numeric user
        // id, not LOGINDETAIL.loginID.
        if(DorleLia.USER != null) {
            User user = DorleLia.USER.getUser();
            loginID = Integer.toString(user.getId());
            policyCode = user.getPolicyCode();
            configCode = user.getConfigCode();
        }

        // keyWord is inserted as given, while the policy and config codes go through URLEncoder,
        // so any encoding of the keywords has to happen before this call.
        String urlString =  String.format("%s/wg3.wsc/xw-webgate-xmlapi-dest-01?wscharset=utf-8&LoginID=%s&PolicyCode=%s&ConfigCode=%s&KeyWords=%s",
                URLFormatter.getUrlDomain(),         //Domain
                loginID,                             //LoginID
                URLEncoder.encode(policyCode),       //PolicyCode
                URLEncoder.encode(configCode),       //ConfigCode
                keyWord);                            //KeyWords

        urlString = URLFormatter.appendBasics(urlString);

        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * Builds the change-flight booking URL from the old and new search strings, each URL-encoded.
     * It needs DorleLia.USER and DorleLia.LOGINDETAIL to be set, because both are dereferenced
     * without a null check.
     */
    public static URL bookChangeFlight(String oldSearch, String newSearch){
        URL url = null;
        String urlString="";
        String encodedOld = "";
        String encodedNew = "";

        encodedOld = URLEncoder.encode(oldSearch);
        encodedNew = URLEncoder.encode(newSearch);

            // The template order here is LoginID, ConfigCode, PolicyCode, and the arguments below
            // follow that order.
            urlString= String.format("%s/wg3.wsc/xw-webgate-3-xmlapi-change-air-book?LoginID=%s&ConfigCode=%s&PolicyCode=%s&wscharset=utf-8&OldSearch=%s&NewSearch=%s",
                    URLFormatter.getUrlDomain(),                                             //Domain
                    DorleLia.LOGINDETAIL.loginID,                                          //LoginID
                    URLEncoder.encode(DorleLia.USER.getUser().getConfigCode()),            //ConfigCode
                    URLEncoder.encode(DorleLia.USER.getUser().getPolicyCode()),            //PolicyCode
                    encodedOld,                                                             //OldSearch=
                    encodedNew);                                                            //NewSearch=

            urlString = URLFormatter.appendBasics(urlString);

            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        return url;
    }


    /*    hotel-fare-rule    */
    public static URL checkHotelRules(String search){
        // Hotel fare-rule URL for one search string. The search and both codes are encoded and the
        // login id is inserted as is. A missing USER or LOGINDETAIL throws a NullPointerException
        // here, outside the try block.
        URL url = null;
        String urlString="";
        String loginID = DorleLia.LOGINDETAIL.loginID;
        String policyCode =DorleLia.USER.getUser().getPolicyCode();
        String configCode =DorleLia.USER.getUser().getConfigCode();
        String encodedSearch = URLEncoder.encode(search);

        urlString = String.format("%s/wg3.wsc/xw-webgate-xmlapi-hotel-fare-rule?Search=%s&LoginID=%s&ConfigCode=%s&PolicyCode=%s&wscharset=utf-8",
                URLFormatter.getUrlDomain(),
                encodedSearch,
                loginID,
                URLEncoder.encode(configCode),
                URLEncoder.encode(policyCode));

        urlString = URLFormatter.appendBasics(urlString);

        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Avinor data grabber, returns xml.
     */
    public static URL getAvinorData(String destinationCityCode) {
        URL url = null;
        // The only URL not built on getUrlDomain(). The airport code is inserted unencoded with
        // direction=D, and appendBasics still adds Language and DeviceType to this feed's query.
        String urlString = String.format("https://flydata.avinor.no/XmlFeed.asp?airport=%s&direction=D", destinationCityCode);
        urlString = URLFormatter.appendBasics(urlString);



        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }


    public static URL getAvailableHotels(HotelStay hotelStay, DateTime startDate, DateTime endDate, boolean noRadius ) {
        // In debug builds a fixed XML file URL is returned and no session data is read. Only if
        // that literal failed to parse would the normal build below run.
        if(DorleLia.DEBUGGING){
            try {
                return new URL("https://dev.apps.example/hotelsavail.xml");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        URL url = null;
        String loginID = DorleLia.LOGINDETAIL.loginID;
        int userID = DorleLia.USER.getUser().getId();
        // The default location's id becomes LacNo1, and the user id becomes TacNo1 in the template
        // below.
        int lac = DorleLia.USER.getUser().getDefaultLac().getId();
        String policyCode =DorleLia.USER.getUser().getPolicyCode();
        String configCode =DorleLia.USER.getUser().getConfigCode();

        String destCode = hotelStay.getCityCode();
        // The dd.MM.yyyy pattern gives zero-padded day and month, so the 5th of March becomes
        // 05.03 followed by the four-digit year.
        String checkInDate = startDate.toString("dd.MM.yyyy");
        String checkOutDate = endDate.toString("dd.MM.yyyy");
        // With no room type code on the stay, occupancy defaults to "1". The debug log below
        // prints getRoomType(), which is not the value sent.
        String roomType = (hotelStay.getRoomTypeCode() == null) ? "1" : hotelStay.getRoomTypeCode();

        Double myLatitude = hotelStay.getLatitude();
        Double myLongitude = hotelStay.getLongitude();

        Timber.d("roomType:%s", hotelStay.getRoomType());

        String latStr, lonStr;
        // A missing coordinate is sent as "0.0", so the request always carries both HotelLatitude1
        // and HotelLongitude1; 59.91 is sent as "59.91".
        if (myLatitude == null) {
            latStr = "0.0";
        } else {
            latStr = Double.toString(myLatitude).replace(",", ".");
        }

        if (myLongitude == null) {
            lonStr = "0.0";
        } else {
            lonStr = Double.toString(myLongitude).replace(",", ".");
        }




        // The charset is passed as an argument here rather than written into the template.
        // destCode is inserted without encoding.
        String urlString = String.format("%s/wg3.wsc/xw-webgate-xmlapi-hotel-avail?HotelChkOutDate1=%s&HotelOccupancy1=%s&wscharset=%s&LoginID=%s&PolicyCode=%s&TacNo1=%s&LacNo1=%s&HotelDestCode1=%s&ConfigCode=%s&HotelChkInDate1=%s&HotelLatitude1=%s&HotelLongitude1=%s",
                URLFormatter.getUrlDomain(),   //Domain
                checkOutDate,                  //CheckOutDate
                roomType,                      //RoomType
                "utf-8",                       //wsCharset
                loginID,                       //Loginname
                URLEncoder.encode(policyCode), //PolicyCode
                String.valueOf(userID),        //User id,
                String.valueOf(lac),           //Lac
                destCode,                      //DestCode
                URLEncoder.encode(configCode), //ConfigCode
                checkInDate,                   //CheckInDate
                latStr,                        //Latitude
                lonStr);                       //Longitude

        // When noRadius is false the default radius is added; when it is true the server gets no
        // HotelRadius1 at all.
        if(!noRadius) {
          urlString += String.format("&HotelRadius1=%d", HOTEL_SEARCH_DEFAULT_RADIUS_KM);
      }

        urlString = URLFormatter.appendBasics(urlString);

        Timber.e("getAvailableHotels URL: " + urlString);

        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Hotel fare URL for one traveller.
     * LacNo1 = Company Location Code
     * TacNo1 = Company number
     * NoPax = Number of travellers
     *
     * @param hotelStaySearchInfo from destination search
     * @return url
     */
    public static URL getAvailableRooms(String hotelStaySearchInfo) {
        // Room fare URL for one traveller against one company (NoPax=1, NoTac=1). The hotel search
        // string comes from the hotel availability step and is URL-encoded before insertion.
        URL url = null;

        String loginName = DorleLia.LOGINDETAIL.loginID;
        int userID = DorleLia.USER.getUser().getId();
        int lac = DorleLia.USER.getUser().getDefaultLac().getId();
        String policyCode =DorleLia.USER.getUser().getPolicyCode();
        String configCode =DorleLia.USER.getUser().getConfigCode();


        String urlString = String.format("%s/wg3.wsc/xw-webgate-xmlapi-hotel-fare?NoPax=%d&NoTac=%d&PolicyCode=%s&TacNo1=%s&ConfigCode=%s&LacNo1=%s&wscharset=%s&Search=%s&LoginID=%s",
                URLFormatter.getUrlDomain(),
                1,
                1,
                URLEncoder.encode(policyCode),
                userID,
                URLEncoder.encode(configCode),
                lac,
                "utf-8",
                URLEncoder.encode(hotelStaySearchInfo),
                loginName
        );

        urlString = URLFormatter.appendBasics(urlString);
        Timber.e("getAvailableRooms URL: " + urlString);
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * Car fare URL for one traveller. The same station name, city code and rental company code are
     * used for both pickup and drop-off. Dates use dd.MM.yyyy and times use HHmm, so 14:05 is sent
     * as "1405".
     */
    public static URL getAvailableCarTypes(String nameCode, String carCompanyCode, String pickupCityCode, DateTime pickupTime, DateTime dropOffTime, boolean sameLocation) {
        URL url = null;

        String policyCode =DorleLia.USER.getUser().getPolicyCode();
        String configCode =DorleLia.USER.getUser().getConfigCode();
        String loginName = DorleLia.LOGINDETAIL.loginID;
        String userID = "" + DorleLia.USER.getUser().getId();

        // The station name is encoded once and the encoded value is shared by both the pickup and
        // drop-off name parameters.
        nameCode = URLEncoder.encode(nameCode);
        String pickupStation = nameCode;
        String dropOffStation = nameCode;
        String dropOffDate = dropOffTime.toString("dd.MM.yyyy");
        String pickupDate = pickupTime.toString("dd.MM.yyyy");
        String pickupTimeString = pickupTime.toString("HHmm");
        String dropOffTimeString = dropOffTime.toString("HHmm");

        // TacNo here takes the user id as a string; the hotel builders send the same value as
        // TacNo1.
        String urlString = String.format("%s/wg3.wsc/xw-webgate-3-car-fare-xml?NoPax=%d&CarDropOffDate1=%s&CarDropoffName1=%s&CarPickUpCityCode1=%s&CarDropOffCityCode1=%s&PolicyCode=%s&ConfigCode=%s&wscharset=%s&CarDropOffTime1=%s&CarPickUpTime1=%s&NoTac=%d&TacNo=%s&CarPickUpDate1=%s&CarPickUpName1=%s&CarCompPickUpCode1=%s&CarCompDropOffCode1=%s&LoginID=%s",
                URLFormatter.getUrlDomain(),
                1,
                dropOffDate,
                dropOffStation,
                pickupCityCode,
                pickupCityCode,
                URLEncoder.encode(policyCode),
                URLEncoder.encode(configCode),
                "utf-8",
                dropOffTimeString,
                pickupTimeString,
                1,
                userID,
                pickupDate,
                pickupStation,
                carCompanyCode,
                carCompanyCode,
                loginName
        );


        urlString = URLFormatter.appendBasics(urlString);
        Timber.e("getAvailableCarTypes URL: " + urlString);


        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Itinerary email URL. The recipient address and trip data are URL-encoded, since both may
     * hold '@', spaces or '&'. The catch takes any Exception raised by the URL constructor, not
     * only MalformedURLException.
     */
    public static URL getTripOnEmailURL(String email, String tripData){
        URL url = null;

        String loginName = DorleLia.LOGINDETAIL.loginID;
        String policyCode =DorleLia.USER.getUser().getPolicyCode();
        String configCode =DorleLia.USER.getUser().getConfigCode();
        String urlString = "";

        urlString = String.format("%s/wg3.wsc/xw-webgate-3-send-itin-email?PolicyCode=%s&ConfigCode=%s&wscharset=%s&LoginID=%s&to=%s&Search=%s",
                URLFormatter.getUrlDomain(),    //Domain
                URLEncoder.encode(policyCode),  //PolicyCode
                URLEncoder.encode(configCode),  //ConfigCode
                "utf-8",               //WSCharset
                loginName,             //User LoginName
                URLEncoder.encode(email),   //To-email with encoding
                URLEncoder.encode(tripData));   //search-data with encoding

        urlString = URLFormatter.appendBasics(urlString);

        Timber.e("send trip URL: " + urlString);

        try {
            url = new URL(urlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Bonus card validation URL. The card type, vendor code and card number are inserted without
     * encoding, while the policy and config codes are encoded.
     */
    public static URL getValidateBonusCardURL(String fqvType, String vendorCode, String cardNumber){
        URL url = null;

        String loginName = DorleLia.LOGINDETAIL.loginID;
        String policyCode =DorleLia.USER.getUser().getPolicyCode();
        String configCode =DorleLia.USER.getUser().getConfigCode();
        String urlString = "";

        urlString = String.format("%s/wg3.wsc/xw-webgate-xmlapi-validate-fqv.p?PolicyCode=%s&ConfigCode=%s&LoginID=%s&wscharset=%s&FqvType=%s&FqvVendor=%s&FqvCode=%s",
            URLFormatter.getUrlDomain(),     //Domain
            URLEncoder.encode(policyCode),   //PolicyCode
            URLEncoder.encode(configCode),   //ConfigCode
                           loginName,       //User LoginName
            "utf-8",                        //WSCharset
            fqvType,                      //FqvType
            vendorCode,                   //FqvVendor
            cardNumber);                  //FqvCode

        urlString = URLFormatter.appendBasics(urlString);

        try {
            url = new URL(urlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Password reset URL built only from the encoded username and appendBasics, so it reads no
     * session state and can be built before login.
     */
    public static URL sendNewPassword(String username){
        URL url = null;

        String urlString = String.format("%s/cgiip.wsc/xw-webgate-xmlapi-login-get-password?userID=%s",
                URLFormatter.getUrlDomain(),    //Domain
                URLEncoder.encode(username));   //User

        urlString = URLFormatter.appendBasics(urlString);

        try {
            url = new URL(urlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * @param cardNo full creditcard number
     * @param creditcardCompCode Ex AX
     * @param expYear Expire year for the creditcard
     * @param expMonth Expire month for the creditcard
     */
    public static URL getValidateCreditCardURL(String cardNo, String creditcardCompCode, String expYear, String expMonth){
        // Credit card validation URL. The whole build sits inside the try, so a missing USER or
        // LOGINDETAIL is caught as an Exception and the method returns null instead of throwing.
        URL url = null;

        try {
            String policyCode =DorleLia.USER.getUser().getPolicyCode();
            String configCode =DorleLia.USER.getUser().getConfigCode();
            String LoginID = DorleLia.LOGINDETAIL.loginID;
            String urlString = String.format("%s/wg3.wsc/xw-webgate-xmlapi-validate-cc?PolicyCode=%s&ConfigCode=%s&LoginID=%s&wscharset=%s&CCCompCode=%s&CCNo=%s&CCExpYear=%s&CCExpMonth=%s",
                URLFormatter.getUrlDomain(),
                URLEncoder.encode(policyCode),
                URLEncoder.encode(configCode),
                LoginID,
                "utf-8",
                creditcardCompCode,
                cardNo,
                expYear,
                expMonth);

            urlString = appendBasics(urlString);
            // Card number masked in log output
            Timber.e("Validate CC URL: " + urlString.replace("CCNo=" + cardNo, "CCNo=****"));
            url = new URL(urlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }







    /**
     * Appends the Language and DeviceType parameters with a leading '&', so the input must already
     * contain a query. "…?a=1" becomes "…?a=1&Language=" plus the current language code value,
     * then "&DeviceType=Android".
     */
    public static String appendBasics(String urlString){
        urlString += "&Language=";
        urlString += DorleLia.getInstance().getLanguageCode().getValue();
        urlString += "&DeviceType=Android";
        return urlString;
    }

    /**
     * Picks one of four caller-supplied codes by matching the current host to production, EUA, TUA
     * and dev, in list positions 0 to 3. A list shorter than the matched index throws
     * IndexOutOfBoundsException. A host outside the four returns null.
     */
    public static String getEnvironmentCode(List<String> environmentList){
        final String prodUrl = "https://www.booking.example";
        final String euaUrl = "https://eua.booking.example";
        final String tuaUrl = "https://tua.booking.example";
        final String devUrl = "https://dev.booking.example";

        String urlDomain = getUrlDomain();
            switch (urlDomain) {
                case prodUrl: return environmentList.get(0);
                case euaUrl:  return environmentList.get(1);
                case tuaUrl:  return environmentList.get(2);
                case devUrl:  return environmentList.get(3);
        }

        return null;
    }

    /**
     * Resolves the host in order. In dev-push builds the stored value is returned as is, and
     * getEnvironment supplies "" as its default, so that value may be empty. Non-debug users
     * always get production. Debug users get the stored value only if it starts with "http", and
     * production otherwise.
     */
    public static String getUrlDomain(){
        String domainUrl = getEnvironment();

        if(domainUrl != null && Constants.isDevPush ) return domainUrl;

        if(!DorleLia.isDebugUser()){
            Log("getUrlDomain", "https://www.booking.example");
            return "https://www.booking.example";
        }

        if (domainUrl != null && !domainUrl.isEmpty()){
            if(domainUrl.startsWith("http")){
                Log("getUrlDomain",domainUrl);
                return domainUrl;
            }
        }



        return  "https://www.booking.example";
    }

    /**
     * Both Log overloads have empty bodies, so every Log call in this class produces no output.
     */
    public static void Log(String tag, String value){
    }

    public static void Log(String tag, int value){
    }


    /**
     * Reads DEBUG_DOMAIN_URL from the app's private settings file, with "" as the default when the
     * key is absent. It reads the preference twice, once for Log and once for the return.
     */
    public static String getEnvironment(){
        SharedPreferences settings = DorleLia.getInstance()
                .getSharedPreferences(
                        DorleLia.getInstance().getString(R.string.app_settings_name), Context.MODE_PRIVATE);
        Log("DEBUG_DOMAIN_URL", settings.getString("DEBUG_DOMAIN_URL", ""));

        return settings.getString("DEBUG_DOMAIN_URL", "");
    }

    /**
     * Seeds the stored host only when none is stored yet, so a host chosen earlier through
     * setEnvironment survives later calls.
     */
    public static void initEnvironment(){

        if(getEnvironment() == null || getEnvironment().isEmpty()) {
            SharedPreferences settings = DorleLia.getInstance()
                    .getSharedPreferences(
                            DorleLia.getInstance().getString(R.string.app_settings_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            String selected_domain ="";

            // The two conditions are complementary, so exactly one host is chosen: TUA for
            // dev-push builds and production otherwise.
            if(!Constants.isDevPush){ selected_domain = "https://www.booking.example";  }  //Running version
            if(Constants.isDevPush){  selected_domain = "https://tua.booking.example"; }   //DEV version

            Log("initEnvironment", selected_domain);
            editor.putString("DEBUG_DOMAIN_URL", selected_domain);
            // commit() writes synchronously, so getUrlDomain sees the new value as soon as this
            // returns.
            editor.commit();
        }
    }

    /**
     * Maps an environment name (PROD, TUA, EUA or DEV) to its host and stores it. An unrecognised
     * name keeps the production default set before the switch. A null name throws a
     * NullPointerException from the string switch.
     */
    public static void setEnvironment(String environment){
        String selected_domain = "https://www.booking.example";

        switch (environment){
            case "PROD":
                selected_domain = "https://www.booking.example";  //Running version
                break;

            case "TUA":
                selected_domain = "https://tua.booking.example";
                break;

            case "EUA":
                selected_domain = "https://eua.booking.example";
                break;

            case "DEV":
                selected_domain = "https://dev.booking.example";
                break;
        }

        SharedPreferences settings = DorleLia.getInstance().getSharedPreferences(DorleLia.getInstance().getString(R.string.app_settings_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("DEBUG_DOMAIN_URL", selected_domain);
        editor.commit();
    }

}
