/*
 * Application-wide constants: test and dev credentials, per-environment codes, domains and privacy
 * URLs, web service URL templates filled by position with String.format, date patterns, key
 * strings and form field names. Two push flags are computed once, when the class loads, by
 * comparing the default Firebase project id. The class therefore needs Firebase initialized before
 * its first use.
 */
package no.dorlelia.constants;

import com.google.firebase.FirebaseApp;

public class Constants {
    public static final String TEST_USERNAME = "1234567";
    public static final String TEST_PASSWORD = "<TEST_PASSWORD>";
    public static final String DEV_USERNAME = "sample.user";
    public static final String DEV_PASSWORD = "<DEV_PASSWORD>";
    public static final String ENCODING = "utf-8";
    public static final String DEBUG_DOMAIN_URL = "DEBUG_DOMAIN_URL";

    /**
     * FirebaseApp.getInstance() throws IllegalStateException if the default app is not yet
     * initialized, which makes loading Constants fail.
     */
    public static final boolean isProductionPush = FirebaseApp.getInstance().getOptions().getProjectId().equals("<FIREBASE_PROD_PROJECT_ID>");
    /**
     * Both flags are false for any project id other than the two compared here.
     */
    public static final boolean isDevPush = FirebaseApp.getInstance().getOptions().getProjectId().equals("<FIREBASE_DEV_PROJECT_ID>");

    /**
     * One privacy URL per environment, in the same order as the environment codes and domains
     * below: PROD, EUA, TUA, DEV.
     */
    public static final String PRIVACY_STATEMENT_URL_PROD = "https://www.travel.example/personvernerklaering/";
    public static final String PRIVACY_STATEMENT_URL_EUA = "https://eua.travel.example/personvernerklaering/";
    public static final String PRIVACY_STATEMENT_URL_TUA = "https://tua.travel.example/personvernerklaering/";
    public static final String PRIVACY_STATEMENT_URL_DEV = "https://dev.travel.example/personvernerklaering/";

    public static final String ENVIRONMENT_CODE_PROD = "PROD";
    public static final String ENVIRONMENT_CODE_EUA = "EUA";
    public static final String ENVIRONMENT_CODE_TUA = "TUA";
    public static final String ENVIRONMENT_CODE_DEV = "DEV";

    /**
     * The domains have no trailing slash, which fits the templates below that start with %s
     * followed by a slash.
     */
    public static final String ENVIRONMENT_DOMAIN_PROD = "https://www.booking.example";
    public static final String ENVIRONMENT_DOMAIN_EUA = "https://eua.booking.example";
    public static final String ENVIRONMENT_DOMAIN_TUA = "https://tua.booking.example";
    public static final String ENVIRONMENT_DOMAIN_DEV = "https://dev.booking.example";

    public static final String HOME_SCREEN_MOBILE_URL = "https://www.travel.example/logg-inn/";
    public static final String HOME_SCREEN_GO_URL = "https://www.travel.example/privat/bestill-reise-privat/";
    public static final String HOME_SCREEN_ER_URL = "https://er.travel.example/";

    public static final String GoogleAnalyticsUA = "<GOOGLE_ANALYTICS_UA>";
    public static final String GoogleAnalyticsTestUA = "<GOOGLE_ANALYTICS_TEST_UA>";

    public static final String NetworkError = "NetworkError";
    public static final String SAXParserErrorCode = "SAXParserErrorCode";

    /**
     * The single %s is filled with an airport code. The two status codes below mark departures as
     * delayed (E) or cancelled (C).
     */
    public static final String BHAvinorURL = "https://flydata.avinor.no/XmlFeed.asp?airport=%s&direction=D";
    public static final String AvinorStatusCodeDelayed = "E";
    public static final String AvinorStatusCodeCancelled = "C";

    /**
     * Each %s is filled by position, so the arguments to String.format must follow the exact order
     * of the query parameters. Here that order is domain, drop-off date, drop-off name, pick-up
     * city code and so on through LoginID.
     */
    public static final String BHAvailableCarTypeURL = "%s/wg3.wsc/xw-webgate-3-car-fare-xml?NoPax=1&CarDropOffDate1=%s&CarDropoffName1=%s&CarPickUpCityCode1=%s&CarDropOffCityCode1=%s&PolicyCode=%s&ConfigCode=%s&wscharset=%s&CarDropOffTime1=%s&CarPickUpTime1=%s&NoTac=1&TacNo=%s&CarPickUpDate1=%s&CarPickUpName1=%s&CarCompPickUpCode1=%s&CarCompDropOffCode1=%s&LoginID=%s";
    public static final String BHAvailableRoomURL = "%s/wg3.wsc/xw-webgate-xmlapi-hotel-fare?NoPax=1&NoTac=1&PolicyCode=%s&TacNo1=%s&ConfigCode=%s&LacNo1=%s&wscharset=%s&Search=%s&LoginID=%s";
    /**
     * Unlike most templates, the charset is fixed to utf-8 here rather than filled from an
     * argument.
     */
    public static final String BHBookHotelRuleCheck = "%s/wg3.wsc/xw-webgate-xmlapi-hotel-fare-rule?Search=%s&LoginID=%s&ConfigCode=%s&PolicyCode=%s&wscharset=utf-8";
    /**
     * OldSearch and NewSearch are separate slots, so the existing search string is passed before
     * the new one.
     */
    public static final String BHChangeFlightURL = "%s/wg3.wsc/xw-webgate-3-xmlapi-change-air-book?LoginID=%s&ConfigCode=%s&PolicyCode=%s&wscharset=utf-8&OldSearch=%s&NewSearch=%s";
    /**
     * Latitude and longitude are the last two slots, after the check-in date.
     */
    public static final String BHAvailableHotelURL = "%s/wg3.wsc/xw-webgate-xmlapi-hotel-avail?HotelChkOutDate1=%s&HotelOccupancy1=%s&wscharset=%s&LoginID=%s&PolicyCode=%s&TacNo1=%s&LacNo1=%s&HotelDestCode1=%s&ConfigCode=%s&HotelChkInDate1=%s&HotelLatitude1=%s&HotelLongitude1=%s";
    public static final String BHDestinationURL = "%s/wg3.wsc/xw-webgate-xmlapi-dest-01?wscharset=utf-8&LoginID=%s&PolicyCode=%s&ConfigCode=%s&KeyWords=%s";

    /**
     * The recipient goes in the "to" slot, before the search string.
     */
    public static final String BHSendTripOnMailURL = "%s/wg3.wsc/xw-webgate-3-send-itin-email?PolicyCode=%s&ConfigCode=%s&wscharset=%s&LoginID=%s&to=%s&Search=%s";

    /**
     * Card number, expiry year and expiry month go into the query string in that order, year
     * before month.
     */
    public static final String BHValidateCreditCardURL = "%s/wg3.wsc/xw-webgate-xmlapi-validate-cc?PolicyCode=%s&ConfigCode=%s&LoginID=%s&wscharset=%s&CCCompCode=%s&CCNo=%s&CCExpYear=%s&CCExpMonth=%s";
    /**
     * The type, vendor and code of the bonus card fill the last three slots.
     */
    public static final String BHValidateBonusCardURL = "%s/wg3.wsc/xw-webgate-xmlapi-validate-fqv.p?PolicyCode=%s&ConfigCode=%s&LoginID=%s&wscharset=%s&FqvType=%s&FqvVendor=%s&FqvCode=%s";

    /**
     * Uses the cgiip.wsc path and needs only the domain and the user id.
     */
    public static final String BHNewPasswordURLNew = "%s/cgiip.wsc/xw-webgate-xmlapi-login-get-password?userID=%s";
    public static final String DorleLiaPhoneNumber = "004700000000";
    public static final String FlightCompanyNorwegian = "DY";

    /**
     * Login credentials travel in the query string. This variant adds a fixed DeviceType of
     * Android and uses the cgiip.wsc path, while the one below uses wg3.wsc with utf-8.
     */
    public static final String NewBHLoginURL = "%s/cgiip.wsc/webgate/xmlapi/login/xw-login?UserId=%s&Password=%s&DeviceType=Android";
    public static final String BHLoginURL = "%s/wg3.wsc/xw-webgate-3-login-xml?wscharset=utf-8&UserID=%s&Password=%s";

    /**
     * A path only, with no domain slot, so it has to be appended to a domain.
     */
    public static final String BH_Notification_Registration = "/cgiip.wsc/webgate/xmlapi/notification/xw-registrationid";

    /**
     * 12 hours × 3,600,000 ms per hour gives 43,200,000.
     */
    public static final long MAX_TIME_FOR_VALID_DATA = 43200000; // 12h in mS

    /**
     * The quoted 'T' is printed literally between the date and the time.
     */
    public static final String UNIVERSAL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String CHANGEFLIGHT_DATE_FORMAT = "dd.MM.yyyy";
    /**
     * When formatted through DateUtil.getStringFromDate, EEEE here is replaced with a resource day
     * name.
     */
    public static final String CHANGE_HOTEL_DATE_FORMAT = "EEEE - dd.MM.yyyy";
    public static final String TRIPDETAIL_CARD_DATE_FORMAT = "dd.MM";
    public static final String CHANGEFLIGHT_TIME_FORMAT = "HHmm";
    public static final String AVAILABLEC_CAR_DATE_FORMAT = "dd.MM.yyyy HH:mm";
    public static final String AVAILABLE_HOTEL_DATE_FORMAT = "dd.MM.yyyy";
    /**
     * String keys, not date patterns, placed among the formats.
     */
    public static final String CHANGEFLIGHT_SEARCHSTRING = "changeflightsearchstring";
    public static final String CHANGEFLIGHT_STARTDATE = "changeflightstartdate";
    public static final String GET_DESTINATION_TEXT = "getdestinationtext";
    public static final String HELP_ACTIVITY_TEXT = "helpactivitytext";
    public static final String NEWFLIGHT_HAS_RETURN = "newflighthasreturn";
    public static final String NEWFLIGHT_OBJ = "newflightobj";

    public static final String NEWFLIGHT_DATE_FORMAT = "dd.MM.yyyy'T'HH:mm:ss";

    /**
     * Formatted through getStringFromDate, both EEEE and MMM come out as resource names.
     */
    public static final String LIST_SECTION_HEADER_DAY_FORMAT = "EEEE dd. MMM yyyy";

    public static final String DATE_OF_BIRTH_DATE_FORMAT = "yyyy-MM-dd";

    public static final String CHANGEFLIGHT_DEST_CODE = "changeflightdestcode";
    public static final String CHANGEFLIGHT_ORIGIN_CODE = "changeflightorigincode";

    public static final String SELECTEDTRIP_DATE_FORMAT = "dd. MMM yyyy";
    public static final String ALLTRIPS_DATE_FORMAT = "dd";
    public static final String ALLTRIPS_MONTH_FORMAT = "MMM";
    public static final String ALLTRIPS_PARSER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String ALLTRIPS_PARSER_DATE_FORMAT_SECONDS = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Together with the two lines above, these are parser patterns for the same date: with no
     * time, with seconds and with milliseconds.
     */
    public static final String ALLTRIPS_PARSER_DATE_FORMAT_LONG = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String DAY_FORMAT = "EEEE";

    public static final String HOUR_FORMAT = "HH:mm";
    /**
     * Day, month and year run together with no separators, giving eight digits before the comma.
     */
    public static final String LAST_UPDATED_DATE_FORMAT = "ddMMyyyy, HH:mm";

    /**
     * Key strings for a destination result's code, name and origin flag.
     */
    public static final String DestinationResultCode = "code";
    public static final String DestinationResultName = "name";
    public static final String DestinationIsOrigin = "isOrigin";
    /**
     * Times in the HHmm form of CHANGEFLIGHT_TIME_FORMAT, so "0600" is 06:00 and "0900" is 09:00.
     */
    public static final String DEFAULT_DEPARTURE_TIME = "0600";
    public static final String DEFAULT_RETURN_TIME = "0900";

    /**
     * Parameter name strings, each equal to its own constant name.
     */
    public static final String CCCVC1 = "CCCVC1";
    public static final String CCCompCode1 = "CCCompCode1";
    public static final String CCExpMonth1 = "CCExpMonth1";
    public static final String CCExpYear1 = "CCExpYear1";
    public static final String CCNo1 = "CCNo1";
    public static final String CustRef = "CustRef";
    public static final String Fop1 = "Fop1";
    public static final String TacCCExpMonth = "TacCCExpMonth";
    public static final String TacCCExpYear = "TacCCExpYear";
    public static final String TacCCCompCode = "TacCCCompCode";
    public static final String TacCCNo = "TacCCNo";
    public static final String DepCode = "DepCode";
    public static final String TravCode = "TravCode";
    public static final String Hotel1CCNo = "Hotel1CCNo";
    public static final String Hotel1CCExpYear = "Hotel1CCExpYear";
    public static final String Hotel1CCExpMonth = "Hotel1CCExpMonth";
    public static final String Hotel1CCCompCode = "Hotel1CCCompCode";
    public static final String ProCode = "ProCode";
    public static final String ProSubCode = "ProSubCode";



    /**
     * Three-letter bonus card type codes.
     */
    public static final String BonusCardTypeCar = "CCR";
    public static final String BonusCardTypeFlight = "AIR";
    public static final String BonusCardTypeHotel = "HHL";
    public static final String BonusCardTypeNSD = "NSD";

    /**
     * Kept as a string, so comparing against it needs string equality, not an int check.
     */
    public static final String ErrorCode = "401";

    /**
     * A store link whose id parameter matches this package name.
     */
    public static final String GooglePlayURL = "https://play.google.com/store/apps/details?id=no.dorlelia";
    public static final String CheckInURL = "https://www.travel.example/no/travel-info/check-in-online/";

}
