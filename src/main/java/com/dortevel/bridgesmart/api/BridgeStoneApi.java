/*
 * Retrofit description of the backend endpoints, turned into a working client by
 * Api.getRetrofit().create. Nearly every method is a form-encoded POST whose fields map one to one
 * to its parameters, with the Authorization header supplied by the caller; only the image uploads
 * are multipart. Many endpoints are declared twice, once returning a Call for enqueue or execute
 * and once returning an RxJava Observable, with identical paths and fields. Gson parses the JSON
 * responses into the bean classes. A null argument for a field or header is left out of the
 * request rather than sent empty.
 */
package com.dortevel.bridgesmart.api;

import com.dortevel.bridgesmart.bean.CityResponse;
import com.dortevel.bridgesmart.bean.CityResponses.Citydata;
import com.dortevel.bridgesmart.bean.ImageResponse;
import com.dortevel.bridgesmart.bean.LoginResponse;
import com.dortevel.bridgesmart.bean.NotificationResponse;
import com.dortevel.bridgesmart.bean.ProfileResponse;
import com.dortevel.bridgesmart.bean.SaveCalcSession.SaveCalcSessionData;
import com.dortevel.bridgesmart.bean.SaveSession.SaveSessionData;
import com.dortevel.bridgesmart.bean.StateResponse;
import com.dortevel.bridgesmart.bean.StateResponses.Statedata;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.bean.TokenAuth.Tocken;
import com.dortevel.bridgesmart.bean.addcustomer.Addcustomer;
import com.dortevel.bridgesmart.bean.brand.Brandlisting;
import com.dortevel.bridgesmart.bean.contactUs.ContactUsResponse;
import com.dortevel.bridgesmart.bean.customerdetail.CustomerDetailResponse;
import com.dortevel.bridgesmart.bean.customerlist.CustomerList;
import com.dortevel.bridgesmart.bean.homesession.SessionResponse;
import com.dortevel.bridgesmart.bean.launch.LaunchData;
import com.dortevel.bridgesmart.bean.launchsync.RelaunchResponse;
import com.dortevel.bridgesmart.bean.productlistdata.ProductList;
import com.dortevel.bridgesmart.bean.savingCalculatorReport.SavingCalculatorReportData;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface BridgeStoneApi {
    /**
     * Besides refreshToken, this is the only call without an Authorization header. It exchanges
     * username and password for the token that later calls pass in their header.
     */
    @FormUrlEncoded
    @POST("token/")
    Call<Tocken> requestToken(@Field("username") String
       username,@Field("password") String password);

    /**
     * Sends the refresh value obtained from requestToken. Because it returns an Observable,
     * nothing is sent until it is subscribed.
     */
    @FormUrlEncoded
    @POST("token/refresh/")
    Observable<Refreshtocken> refreshToken(@Field("refresh") String
                                             refresh);

    /**
     * Every parameter is a String, so arguments are matched only by position. Swapping two values
     * still compiles and sends them under the wrong field names.
     */
    @FormUrlEncoded
    @POST("loginUser/")
    Observable<LoginResponse> loginUser(
            @Header("Authorization") String tocken, @Field("email_id") String email_id,
            @Field("password") String password, @Field("login_type") String login_type,
            @Field("deviceOs") String deviceOs, @Field("deviceName") String deviceName,
            @Field("uniqueDeviceId") String uniqueDeviceId,
            @Field("api_version") String api_version, @Field("app_version") String app_version,
            @Field("build_number") String build_number
    );


    /**
     * page is a String field, so a numeric page number must be converted by the caller before it
     * is passed in.
     */
    @FormUrlEncoded
    @POST("customerList/")
    Observable<CustomerList> getCustomerList(
            @Header("Authorization") String tocken, @Field("group_id") String group_id,
            @Field("sales_executive_id") String sales_executive_id, @Field("page") String page
    );


    /**
     * date_to comes before date_from in the parameter list, so callers must keep that sequence.
     */
    @FormUrlEncoded
    @POST("sessionList/")
    Observable<SessionResponse> getSessionList(
            @Header("Authorization") String tocken, @Field("sales_executive_id") String sales_executive_id,
            @Field("date_to") String date_to, @Field("date_from") String date_from, @Field("month") String
            month

    );


    /**
     * Returns the same CustomerList shape as getCustomerList, so one parser serves both listing
     * and search.
     */
    @FormUrlEncoded
    @POST("search/")
    Observable<CustomerList> searchCustomers(
            @Header("Authorization") String tocken, @Field("sales_executive_id") String
            sales_executive_id,
            @Field("searchItems") String searchItems
    );


    /**
     * Same endpoint and fields as saveSessionRx. data_json travels as a single form field, so any
     * JSON must already be serialised to text.
     */
    @FormUrlEncoded
    @POST("saveSession/")
    Call<SaveSessionData> saveSession(
            @Header("Authorization") String tocken, @Field("customer_id") String customer_id,
            @Field("sales_executive_id") String sales_executive_id, @Field("session_id") String session_id,
            @Field("data_json") String data_json
    );

    @FormUrlEncoded
    @POST("saveSession/")
    Observable<SaveSessionData> saveSessionRx(
            @Header("Authorization") String tocken, @Field("customer_id") String customer_id,
            @Field("sales_executive_id") String sales_executive_id, @Field("session_id") String session_id,
            @Field("data_json") String data_json
    );

    /**
     * Call counterpart of addCustomerRx. city is sent as text alongside city_id and state_id.
     */
    @FormUrlEncoded
    @POST("addCustomer/")
    Call<Addcustomer> addCustomer(
            @Header("Authorization") String tocken, @Field("customer_name") String customer_name, @Field("phone_number") String
            phone_number, @Field("city") String city, @Field("email") String email,
            @Field("sales_executive_id") String sales_executive_id, @Field("company_name") String
            company_name, @Field("city_id") String city_id, @Field("state_id") String state_id
    );

    @FormUrlEncoded
    @POST("addCustomer/")
    Observable<Addcustomer> addCustomerRx(
            @Header("Authorization") String tocken, @Field("customer_name") String customer_name, @Field("phone_number") String
            phone_number, @Field("city") String city, @Field("email") String email,
            @Field("sales_executive_id") String sales_executive_id, @Field("company_name") String
            company_name, @Field("city_id") String city_id, @Field("state_id") String state_id
    );


    /**
     * Shares the Addcustomer response type with addCustomer. customer_id is the last parameter and
     * picks the record to update.
     */
    @FormUrlEncoded
    @POST("updateCustomerDetail/")
    Observable<Addcustomer> updateCustomerDetail(
            @Header("Authorization") String tocken, @Field("sales_executive_id") String sales_executive_id, @Field("customer_name")
            String customer_name, @Field("phone_number") String phone_number, @Field("city") String city,
            @Field("email") String email, @Field("company_name") String company_name, @Field("city_id")
                    String city_id, @Field("state_id") String state_id, @Field("customer_id") String customer_id
    );


    /**
     * Both viewProfile/ variants send only the user_uuid field.
     */
    @FormUrlEncoded
    @POST("viewProfile/")
    Call<ProfileResponse> getProfile(
            @Header("Authorization") String tocken, @Field("user_uuid") String
            user_uuid);

    @FormUrlEncoded
    @POST("viewProfile/")
    Observable<ProfileResponse> getProfileRx(
            @Header("Authorization") String tocken, @Field("user_uuid") String user_uuid);


    /**
     * Multipart upload: the file part carries its own name and media type from MultipartBody.Part,
     * and folder goes as a separate named part.
     */
    @Multipart
    @POST("saveImages/")
    Call<ImageResponse> uploadImage(@Header("Authorization") String tocken, @Part MultipartBody.Part file,
                                    @Part("folder") String
                                            folder);

    @Multipart
    @POST("saveImages/")
    Observable<ImageResponse> uploadImageRx(@Header("Authorization") String tocken, @Part MultipartBody.Part file,
                                            @Part("folder") String
                                                    folder);

    /**
     * Counts such as total_no_of_wheels and no_radial are sent as Strings. The response type is
     * the same CustomerDetailResponse that getCustomerDetail returns.
     */
    @FormUrlEncoded
    @POST("addfleetDetails/")
    Call<CustomerDetailResponse> addFleetDetails(
            @Header("Authorization") String tocken, @Field("customer_id") String customer_id,
            @Field("total_no_of_wheels") String total_no_of_wheels, @Field("avg_tyre_demand") String avg_tyre_demand,
            @Field("no_radial") String no_radial, @Field("no_bias") String no_bias, @Field("current_tyre_size")
                    String current_tyre_size, @Field("brand_in_use") String brand_in_use,
            @Field("customer_visiting_card") String customer_visiting_card, @Field("fleet_id") String
            fleet_id, @Field("sales_executive_id") String sales_executive_id
    );

    @FormUrlEncoded
    @POST("addfleetDetails/")
    Observable<CustomerDetailResponse> addFleetDetailsRx(
            @Header("Authorization") String tocken, @Field("customer_id") String customer_id,
            @Field("total_no_of_wheels") String total_no_of_wheels, @Field("avg_tyre_demand") String avg_tyre_demand,
            @Field("no_radial") String no_radial, @Field("no_bias") String no_bias, @Field("current_tyre_size")
                    String current_tyre_size, @Field("brand_in_use") String brand_in_use,
            @Field("customer_visiting_card") String customer_visiting_card, @Field("fleet_id") String
            fleet_id, @Field("sales_executive_id") String sales_executive_id
    );

    /**
     * Identifies the customer by both the sales executive and the customer id.
     */
    @FormUrlEncoded
    @POST("customerDetail/")
    Observable<CustomerDetailResponse> getCustomerDetail(@Header("Authorization") String tocken, @Field("sales_executive_id") String
            sales_executive_id,
                                                         @Field("customer_id") String customer_id);

    /**
     * This Call variant sends the field stateid to getState/ and expects Statedata. getStateRx
     * sends the field country to the same path and expects StateResponse.
     */
    @FormUrlEncoded
    @POST("getState/")
    Call<Statedata> getState(@Header("Authorization") String token, @Field("stateid") String
            stateid);

    /**
     * Posts to getCities/ and returns Citydata, whereas getCity posts to getCity/ and returns
     * CityResponse; the two are separate endpoints.
     */
    @FormUrlEncoded
    @POST("getCities/")
    Call<Citydata> getCities(@Header("Authorization") String tocken, @Field("state_id") String
            state_id);


    @FormUrlEncoded
    @POST("getState/")
    Observable<StateResponse> getStateRx(@Header("Authorization") String token, @Field("country") String
            country);





    /**
     * product_id selects the listing; updateProductViews also returns ProductList.
     */
    @FormUrlEncoded
    @POST("productlisting/")
    Call<ProductList> getProductList(@Header("Authorization") String token, @Field("product_id") String
            product_id);

    /**
     * Records one product view against a product, a sales executive, a customer and a session.
     */
    @FormUrlEncoded
    @POST("updateProductViews/")
    Call<ProductList> updateProductViews(@Header("Authorization") String token, @Field("prod_id") String
            prod_id, @Field("sales_executive_id") String sales_executive_id, @Field("customer_id") String
                                                 customer_id, @Field("session_id") String session_id);


    /**
     * brand_id selects which brand's pattern list is returned.
     */
    @FormUrlEncoded
    @POST("brandPatternlisting/")
    Call<Brandlisting> getBrandPatternList(@Header("Authorization") String token, @Field("brand_id") String
            brand_id);


    @FormUrlEncoded
    @POST("getCity/")
    Observable<CityResponse> getCity(@Header("Authorization") String token, @Field("state_id") String
            state_id);

    /**
     * Fetches launch data for a single customer_id.
     */
    @FormUrlEncoded
    @POST("launchData/")
    Call<LaunchData> launchData(@Header("Authorization") String token, @Field("customer_id") String
            customer_id);



    /**
     * Sends user_uuid together with uniqueDeviceId to relaunch_check/.
     */
    @FormUrlEncoded
    @POST("relaunch_check/")
    Call<RelaunchResponse> relaunchData(@Header("Authorization") String token, @Field("user_uuid") String
            user_uuid, @Field("uniqueDeviceId") String uniqueDeviceId);


    /**
     * Call counterpart of saveCalcSession. calculator_id is the extra field that distinguishes it
     * from saveSession.
     */
    @FormUrlEncoded
    @POST("saveCalcSession/")
    Call<SaveCalcSessionData> savecalcdata(@Header("Authorization") String token, @Field("customer_id") String
            customer_id, @Field("sales_executive_id") String sales_executive_id, @Field("session_id") String session_id,
                                           @Field("data_json") String data_json, @Field("calculator_id") String calculator_id
    );

    @FormUrlEncoded
    @POST("saveCalcSession/")
    Observable<SaveCalcSessionData> saveCalcSession(@Header("Authorization") String token, @Field("customer_id") String
            customer_id, @Field("sales_executive_id") String sales_executive_id, @Field("session_id") String session_id,
                                                    @Field("data_json") String data_json, @Field("calculator_id") String calculator_id
    );

    /**
     * Takes the same customer, executive, session and calculator ids as saveCalcSession, but
     * without data_json.
     */
    @FormUrlEncoded
    @POST("getSavingReport/")
    Observable<SavingCalculatorReportData> getSavingReport(@Header("Authorization") String token, @Field("customer_id") String
            customer_id , @Field("sales_executive_id") String sales_executive_id, @Field("session_id") String session_id,
                                                           @Field("calculator_id") String calculator_id );



    /**
     * Posts a text message for a session to saveSessionMessage/ and reuses the SaveSessionData
     * response type.
     */
    @FormUrlEncoded
    @POST("saveSessionMessage/")
    Call<SaveSessionData> sendMessage(@Header("Authorization") String token, @Field("customer_id") String customer_id,
                                      @Field("sales_executive_id") String sales_executive_id, @Field("session_id") String session_id,
                                      @Field("message") String message);



    /**
     * user_image is a plain String field, not a file part; image files go through uploadImage.
     */
    @FormUrlEncoded
    @POST("updateProfile/")
    Observable<ProfileResponse> updateProfile(
            @Header("Authorization") String tocken,
            @Field("user_uuid") String user_uuid,
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("user_image") String user_image,
            @Field("pincode") String pincode,
            @Field("telephone") String telephone,
            @Field("email") String email
    );

    /**
     * device_type, api_version, app_version and platform are filled in by
     * NetworkCalls.savePushToken, not by its callers.
     */
    @FormUrlEncoded
    @POST("savePushToken/")
    Observable<NotificationResponse> savePushToken(
            @Header("Authorization") String tocken,
            @Field("uuid") String uuid,
            @Field("device_id") String device_id,
            @Field("device_token") String device_token,
            @Field("device_type") String device_type,
            @Field("api_version") String api_version,
            @Field("app_version") String app_version,
            @Field("platform") String platform
    );

    /**
     * Sends the contact form fields; f_name and l_name are separate name fields.
     */
    @FormUrlEncoded
    @POST("contactUs/")
    Observable<ContactUsResponse> contactUs(
            @Header("Authorization") String tocken,
            @Field("user_uuid") String user_uuid,
            @Field("f_name") String f_name,
            @Field("l_name") String l_name,
            @Field("contact") String contact,
            @Field("email") String email,
            @Field("message") String message
    );

    /**
     * Uses the field mobile_no, while verifyOtp uses mobile_number. Each endpoint expects its own
     * name, so both must stay as written.
     */
    @FormUrlEncoded
    @POST("loginOTP/")
    Observable<LoginResponse> requestLoginOtp(@Header("Authorization") String tocken,
                                @Field("user_uuid") String user_uuid,
                                @Field("email_id") String email_id,
                                @Field("mobile_no") String mobile_no);


    /**
     * Both OTP calls return LoginResponse, the same type as loginUser.
     */
    @FormUrlEncoded
    @POST("verifyOTP/")
    Observable<LoginResponse> verifyOtp(@Header("Authorization") String tocken,
                                        @Field("user_uuid") String user_uuid,
                                        @Field("email_id") String email_id,
                                        @Field("mobile_number") String mobile_number,
                                        @Field("activation_code") String activation_code);
}
