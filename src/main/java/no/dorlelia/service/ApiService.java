/*
 * Declares the Retrofit endpoints for profile, login, flight, car, hotel, currency, destination,
 * itinerary and cancellation requests. Each method returns an unexecuted Call that the caller must
 * execute or enqueue. Paths have no leading slash, so they resolve under the base URL; fixed query
 * pairs in a path come first, then parameters in declaration order. Null Integer or String
 * arguments are omitted, while int, double and boolean ones are always sent.
 */
package no.dorlelia.service;

import java.util.Map;

import no.dorlelia.model.api.ABaseResponse;
import no.dorlelia.model.api.ADestinationResult;
import no.dorlelia.model.api.CurrencyConvertResponse;
import no.dorlelia.model.api.air.AAirAvailResult;
import no.dorlelia.model.api.air.AAirFareResult;
import no.dorlelia.model.api.air.AAvailFareResult;
import no.dorlelia.model.api.air.ABookResult;
import no.dorlelia.model.api.air.ACreditCardFeeResult;
import no.dorlelia.model.api.car.ACarFareResult;
import no.dorlelia.model.api.car.ACarFareRuleResult;
import no.dorlelia.model.api.car.ACarLocationResult;
import no.dorlelia.model.api.hotel.AHotelFareRuleResult;
import no.dorlelia.model.api.login.ACustomerBaseResult;
import no.dorlelia.model.api.login.AFormOfPaymentResult;
import no.dorlelia.model.api.login.AGetPasswordResult;
import no.dorlelia.model.api.login.ASetProfileResult;
import no.dorlelia.model.api.login.AUserResult;
import no.dorlelia.model.api.order.AItineraryResult;
import no.dorlelia.model.api.order.ATravelOrders;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    /**
     * Every profile value goes in the query after the fixed UpdateCC=Yes. Null counts such as
     * NoPhone or NoCC are left out, and paramMap entries are appended last; Retrofit rejects a
     * null map, key or value.
     */
    @GET("wg3.wsc/xw-webgate-xmlapi-set-tac?UpdateCC=Yes")
    Call<ASetProfileResult> updateUser(@Query("LoginID") String loginID, @Query("ConfigCode") String configCode, @Query("PolicyCode") String policyCode,
                                       @Query("TacNo") int tacNo, @Query("PsgrSex") String psgrSex, @Query("PsgrFirstName") String psgrFirstName, @Query("PsgrLastName") String psgrLastName,
                                       @Query("DOB") String dob, @Query("NoPhone") Integer phonesCount, @Query("NoEmail") Integer emailCount, @Query("Address1") String address1,
                                       @Query("AddressZipCode") String addressZipCode, @Query("AddressZipName") String addressZipName, @Query("AddressCountry") String addressCountry,
                                       @Query("FopBi") String fopBi, @Query("FopHo") String fopHo, @Query("FopPr") String fopPr, @Query("NoFqvAir") Integer fqvIndexFlight,
                                       @Query("NoFqvHotel") Integer fqvIndexHotel, @Query("NoFqvCar") Integer fqvIndexCar, @Query("NoCC") Integer ccIdx, @Query("NSBCardNo") String nsbCardNo,
                                       @Query("AirSeatNo") String airSeatNo, @Query("AirSeat") String airSeat, @Query("AirMeal") String airMeal, @Query("Origin") String origin,
                                       @Query("Dest") String dest, @Query("HotelSmoke") String hotelSmoke, @Query("CurrCode") String currCode, @QueryMap Map<String, String> paramMap);

    /**
     * Uses the spellings loginId and TacNo1, unlike updateUser's LoginID and TacNo; names are sent
     * verbatim, so copying one from another method changes the request.
     */
    @GET("wg3.wsc/webgate/xmlapi/login/xw-set-easymember?NoPax=1")
    Call<ABaseResponse> acceptTermsOfMembership(@Query("loginId") String loginId, @Query("TacNo1") int tacNo);

    /**
     * Example: tacNo 3 and lacNo 1 add TacNo1=3&LacNo1=1 after NoPax=1 and the three ids; both are
     * int, so they are never omitted.
     */
    @GET("wg3.wsc/webgate/xmlapi/login/xw-fop?NoPax=1")
    Call<AFormOfPaymentResult> getPaymentMethods(@Query("LoginID") String loginID, @Query("ConfigCode") String configCode, @Query("PolicyCode") String policyCode,
                                                 @Query("TacNo1") int tacNo, @Query("LacNo1") int lacNo);

    /**
     * A null loginID drops the only parameter, leaving a bare xw-user request; other values are
     * percent-encoded by Retrofit.
     */
    @GET("wg3.wsc/webgate/xmlapi/login/xw-user")
    Call<AUserResult> getUser(@Query("LoginID") String loginID);

    /**
     * Takes only the identifier trio that 22 of the 24 endpoints share.
     */
    @GET("wg3.wsc/webgate/xmlapi/base/xw-customer")
    Call<ACustomerBaseResult> getCustomerData(@Query("LoginID") String loginID, @Query("ConfigCode") String configCode, @Query("PolicyCode") String policyCode);

    @FormUrlEncoded
    @POST("wg3.wsc/xw-webgate-xmlapi-change-pwd")
    Call<AGetPasswordResult> changePassword(@Query("LoginID") String loginID, @Query("ConfigCode") String ConfigCode, @Query("PolicyCode") String PolicyCode,
                                            @Field("Password1") String password1, @Field("Password2") String password2, @Field("PasswordOld") String passwordOld);

    /**
     * Served under cgiip.wsc, not wg3.wsc. A null searchStr2 leaves AirSearch2 out, while
     * AirSearchNo, being int, is sent whatever its value.
     */
    @GET("cgiip.wsc/webgate/xmlapi/air/xw-fare?NoPax=1&NoTac=1")
    Call<AAirFareResult> getFares(@Query("TacNo1") int tacNO, @Query("LacNo1") int lacNo, @Query("loginId") String loginID, @Query("ConfigCode") String configCode,
                                  @Query("PolicyCode") String policyCode, @Query("PsgrDOB1") String psgrDOB1, @Query("AirSearchNo") int searchNo, @Query("AirSearch1") String searchStr, @Query("AirSearch2") String searchStr2);

    /**
     * Fixed ObFeePaxNo=1 and AddTravel=true precede all arguments; params1 entries follow LacNo1,
     * after Email1.
     */
    @GET("wg3.wsc/webgate/xmlapi/air/xw-creditcardfee?NoPax=1&NoTac=1&ObFeePaxNo=1&AddTravel=true")
    Call<ACreditCardFeeResult> getCreditCardFee(@Query("LoginID") String loginID, @Query("ConfigCode") String configCode, @Query("PolicyCode") String policyCode,
                                                @Query("PsgrDOB1") String psgrDOB, @Query("Email1") String email, @Query("TacNo1") int tacNo, @Query("LacNo1") int lacNo,
                                                @QueryMap Map<String, String> params1);

    /**
     * PolicyCode, ConfigCode and LoginID come first here, unlike getFares; all are String, so
     * swapped arguments still compile and send values under the wrong names.
     */
    @GET("wg3.wsc/webgate/xmlapi/air/xw-avail-fare?NoPax=1")
    Call<AAvailFareResult> getAirAvailFare(@Query("PolicyCode") String Policycode, @Query("ConfigCode") String Configcode, @Query("LoginID") String LoginID,
                                           @Query("TacNo1") int tacNo, @Query("LacNo1") int lacNo, @Query("AirSearch1") String airSearch1, @Query("AirSearchNo") int airSearchNo);

    /**
     * Leg 1 uses the names ending in 1 and the return leg those ending in 2; any null second-leg
     * value simply drops that parameter.
     */
    @GET("wg3.wsc/webgate/xmlapi/air/xw-avail?CreditCard1=true&NoTac=1&NoPax=1")
    Call<AAirAvailResult> getAvailableFlightsWithReturn(@Query("PolicyCode") String Policycode, @Query("ConfigCode") String Configcode, @Query("LoginID") String LoginID,
                                                        @Query("AirOrigin1") String airOrigin1, @Query("AirDest1") String airDest1, @Query("AirOutward1") String airOutward1,
                                                        @Query("AirOrigin2") String airOrigin2, @Query("AirDest2") String airDest2, @Query("AirOutward2") String airOutward2,
                                                        @Query("TacNo1") int tacNo, @Query("LacNo1") int lacNo);

    /**
     * A form POST, unlike the other availability calls: the single leg and ids go in the query,
     * and only Edit1 goes in the body.
     */
    @FormUrlEncoded
    @POST("wg3.wsc/webgate/xmlapi/air/xw-avail?NoTac=1&NoPax=1&CreditCard1=true")
    Call<AAirAvailResult> getAvailableChangeFlights(@Query("PolicyCode") String Policycode, @Query("ConfigCode") String Configcode, @Query("LoginID") String LoginID,
                                                    @Query("AirOrigin1") String airOrigin1, @Query("AirDest1") String airDest1, @Query("AirOutward1") String airOutward1,
                                                    @Query("TacNo1") int tacNo, @Query("LacNo1") int lacNo, @Field("Edit1") String edit1);

    /**
     * Mixed-case path segments are sent as written. ValueTotal is int, so an amount like 12.50
     * must be rounded or scaled before this call.
     */
    @GET("cgiip.wsc/WebGate/XmlApi/Base/xw-currency-convert")
    Call<CurrencyConvertResponse> convertCurrency(@Query("loginId") String loginID, @Query("ConfigCode") String configCode, @Query("PolicyCode") String policyCode,
                                                  @Query("CurrCode") String currCode, @Query("ToCurrCode") String toCurrCode, @Query("ValueTotal") int valueTotal);

    /**
     * DestType is a plain String, so any text is sent and null omits it; KeyWords carries the
     * search text.
     */
    @GET("wg3.wsc/xw-webgate-xmlapi-dest-01")
    Call<ADestinationResult> getDestinations(@Query("loginId") String loginID, @Query("ConfigCode") String configCode, @Query("PolicyCode") String policyCode,
                                             @Query("KeyWords") String searchWords, @Query("DestType") String destType);

    /**
     * Fixed flags set the same drop-off as pick-up and a radius of 5. Coordinates use
     * Double.toString, so a latitude of 0.0001 is sent as 1.0E-4.
     */
    @GET("wg3.wsc/webgate/xmlapi/car/xw-car-fare?CreditCard1=true&NoTac=1&NoPax=1&CarPickUpDropOffSame1=True&CarPickUpRadius=5")
    Call<ACarFareResult> getAvailableCars(@Query("PolicyCode") String policyCode, @Query("ConfigCode") String configCode, @Query("LoginID") String loginId,
                                          @Query("TacNo1") int tacNo, @Query("LacNo1") int lacNo, @Query("CarPickUpDate1") String carPickupDate, @Query("CarPickUpTime1") String carPickupTime,
                                          @Query("CarPickUpCityCode1") String carPickUpCityCode, @Query("CarDropOffDate1") String carDropOffDate, @Query("CarDropOffTime1") String carDropOffTime,
                                          @Query("CarPickUpLatitude") double carPickupLatitude, @Query("CarPickUpLongitude") double carPickupLongitude);

    /**
     * Uses the shared book path with Car1PaxNo=1. A null orderNo or selectedPackageIndividualId
     * drops out, but the primitive addTravel is always sent as true or false.
     */
    @GET("wg3.wsc/xw-webgate-xmlapi-book?NoPax=1&Car1PaxNo=1")
    Call<ABookResult> bookCar(@Query("LoginID") String loginID, @Query("ConfigCode") String configCode, @Query("PolicyCode") String policyCode,
                              @Query("TacNo1") int tacNo, @Query("LacNo1") int lacNo, @QueryMap Map<String, String> params, @Query("Car1BookValue") String carBookValue,
                              @Query("GdsPNR") String gdsPNR, @Query("OrderNo") Integer orderNo, @Query("addTravel") boolean addTravel,
                              @Query("SuperpakkeValue") Integer selectedPackageIndividualId);

    /**
     * Here orderNo is a primitive int and is always sent, so 0 produces OrderNo=0 rather than
     * being omitted as in the booking calls.
     */
    @GET("wg3.wsc/webgate/xmlapi/itinerary/xw-itinerary")
    Call<AItineraryResult> getTripDetails(@Query("loginId") String loginID, @Query("OrderNo") int orderNo, @Query("ConfigCode") String configCode, @Query("PolicyCode") String policyCode);

    @GET("wg3.wsc/xw-webgate-xmlapi-hotel-fare-rule")
    Call<AHotelFareRuleResult> getFareRules(@Query("loginId") String loginID, @Query("ConfigCode") String configCode, @Query("PolicyCode") String policyCode, @Query("Search") String searchWords);

    /**
     * Same Search lookup as getFareRules on a car path, with identifiers declared in the reverse
     * order.
     */
    @GET("wg3.wsc/xw-webgate-3-car-fare-rule-xml")
    Call<ACarFareRuleResult> getCarFareRules(@Query("PolicyCode") String policyCode, @Query("ConfigCode") String configCode, @Query("LoginID") String loginId, @Query("Search") String searchWords);

    @GET("wg3.wsc/xw-webgate-xmlapi-travel")
    Call<ATravelOrders> getTrips(@Query("PolicyCode") String policyCode, @Query("ConfigCode") String configCode, @Query("LoginID") String loginId);

    @GET("wg3.wsc/xw-webgate-3-car-location-xml")
    Call<ACarLocationResult> getCarLocations(@Query("PolicyCode") String policyCode, @Query("ConfigCode") String configCode, @Query("LoginID") String loginId, @Query("DestCode") String cityAirportCode);

    /**
     * Spells its parameter GDSPNR where bookCar and bookHotel use GdsPNR; a null reason code,
     * reason text, package id, orderNo or gdsPnr each drops out.
     */
    @GET("wg3.wsc/xw-webgate-xmlapi-book?NoPax=1")
    Call<ABookResult> bookFlight(@Query("LoginID") String loginID, @Query("ConfigCode") String configCode, @Query("PolicyCode") String policyCode,
                                 @Query("TacNo1") int tacNo, @Query("LacNo1") int lacNo, @QueryMap Map<String, String> params,
                                 @Query("MissedSavingCode1") String selectedReasonCode, @Query("MissedSavingValue1") String selectedReasonText,
                                 @Query("SuperpakkeValue") Integer selectedPackageIndividualId, @Query("OrderNo") Integer orderNo, @Query("GDSPNR") String gdsPnr);

    /**
     * Adds Hotel1BookValue, Hotel1SupInfo and Hotel1ChangeValue to the car-style booking
     * arguments; null ones are omitted, and addTravel is always sent.
     */
    @GET("wg3.wsc/xw-webgate-xmlapi-book?NoPax=1&Hotel1PaxNo=1")
    Call<ABookResult> bookHotel(@Query("LoginID") String loginID, @Query("ConfigCode") String configCode, @Query("PolicyCode") String policyCode,
                                @Query("TacNo1") int tacNo, @Query("LacNo1") int lacNo, @QueryMap Map<String, String> params, @Query("Hotel1BookValue") String hotelBookValue,
                                @Query("Hotel1SupInfo") String hotelSupInfo, @Query("GdsPNR") String gdsPNR, @Query("OrderNo") Integer orderNo, @Query("addTravel") boolean addTravel,
                                @Query("Hotel1ChangeValue") String changeValue, @Query("SuperpakkeValue") Integer selectedPackageIndividualId);

    /**
     * cancelSegment takes identical parameters, so only the path separates the two; both identify
     * the target solely by the Search string.
     */
    @GET("wg3.wsc/xw-webgate-3-xmlapi-delete-booking")
    Call<ABaseResponse> cancelReservation(@Query("PolicyCode") String policyCode, @Query("ConfigCode") String configCode, @Query("LoginID") String loginId,
                                          @Query("Search") String search);

    @GET("wg3.wsc/xw-webgate-3-xmlapi-delete-segment")
    Call<ABaseResponse> cancelSegment(@Query("PolicyCode") String policyCode, @Query("ConfigCode") String configCode, @Query("LoginID") String loginId,
                                      @Query("Search") String search);
}
