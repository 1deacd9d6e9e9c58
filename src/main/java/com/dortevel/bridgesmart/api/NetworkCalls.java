/*
 * Thin facade over BridgeStoneApi that callers use instead of the Retrofit interface. Each
 * instance creates its proxy from the shared Retrofit returned by Api.getRetrofit. Every method
 * forwards its arguments, in order, to the Observable variant of the matching endpoint, so no
 * request is sent until the returned Observable is subscribed, and each subscription sends a fresh
 * request. Only savePushToken and loginUser add anything: they fill in device and version fields
 * themselves.
 */
package com.dortevel.bridgesmart.api;

import android.os.Build;

import com.dortevel.bridgesmart.bean.CityResponse;
import com.dortevel.bridgesmart.bean.ImageResponse;
import com.dortevel.bridgesmart.bean.LoginResponse;
import com.dortevel.bridgesmart.bean.NotificationResponse;
import com.dortevel.bridgesmart.bean.ProfileResponse;
import com.dortevel.bridgesmart.bean.SaveCalcSession.SaveCalcSessionData;
import com.dortevel.bridgesmart.bean.SaveSession.SaveSessionData;
import com.dortevel.bridgesmart.bean.StateResponse;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.bean.addcustomer.Addcustomer;
import com.dortevel.bridgesmart.bean.contactUs.ContactUsResponse;
import com.dortevel.bridgesmart.bean.customerdetail.CustomerDetailResponse;
import com.dortevel.bridgesmart.bean.customerlist.CustomerList;
import com.dortevel.bridgesmart.bean.homesession.SessionResponse;
import com.dortevel.bridgesmart.bean.savingCalculatorReport.SavingCalculatorReportData;
import com.dortevel.bridgesmart.util.Utility;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

public class NetworkCalls {
    public BridgeStoneApi bridgeStoneApi;
    public NetworkCalls() {
        // The first NetworkCalls ever built triggers creation of the shared Retrofit and HTTP
        // client; later instances reuse them.
        bridgeStoneApi=Api.getRetrofit().create(BridgeStoneApi.class);
    }

    /**
     * No Authorization header is sent; the refresh value alone is forwarded.
     */
    public Observable<Refreshtocken> refreshToken(String refresh) {
        return bridgeStoneApi.refreshToken(refresh);

    }

    public Observable<CityResponse> getCity(String token,String state_id) {
        return bridgeStoneApi.getCity(token,state_id);
    }

    public Observable<CustomerDetailResponse> getCustomerDetail(
            String token, String sales_executive_id, String customer_id
    ) {
        return bridgeStoneApi.getCustomerDetail(token, sales_executive_id, customer_id);
    }

    public Observable<LoginResponse> requestLoginOtp(String token, String user_uuid,String email_id,String mobile_no) {
        return bridgeStoneApi.requestLoginOtp(token,user_uuid,email_id,mobile_no);

    }


    /**
     * authorization becomes the Authorization header. Other methods name the same value token or
     * tocken.
     */
    public Observable<SavingCalculatorReportData> getSavingReport(String authorization, String customer_id, String
            sales_executive_id, String session_id, String calculator_id) {
        return bridgeStoneApi.getSavingReport(authorization,customer_id,sales_executive_id,session_id,calculator_id);
    }

    /**
     * Argument order matches the interface: customer, executive, session, data_json, then
     * calculator_id.
     */
    public  Observable<SaveCalcSessionData> saveCalcSession(String token,
                                          String customer_id,
                                          String sales_executive_id,
                                          String session_id,
                                          String data_json,
                                           String calculator_id){
        return bridgeStoneApi.saveCalcSession(token,customer_id,sales_executive_id,session_id,data_json,calculator_id);
    }

    public Observable<ContactUsResponse> contactUs(String authorization, String user_uuid, String f_name,
                                                   String l_name, String contact, String email, String message) {
        return bridgeStoneApi.contactUs( authorization,user_uuid,f_name,l_name,contact,email,message);
    }
    public Observable<ProfileResponse> updateProfile(String tocken,
                                                    String user_uuid,
                                                    String first_name,
                                                    String last_name,
                                                    String user_image,
                                                    String pincode,
                                                    String telephone,
                                                    String email) {
        return bridgeStoneApi.updateProfile(tocken,user_uuid,first_name,last_name,user_image,pincode,telephone,email);
    }


    /**
     * Delegates to addCustomerRx rather than the Call-based addCustomer, so callers get an
     * Observable.
     */
    public Observable<Addcustomer> addCustomer(String tocken,
                                               String customer_name,
                                               String phone_number,
                                               String city,
                                               String email,
                                               String sales_executive_id,
                                               String company_name,
                                               String city_id,
                                               String state_id) {
        return bridgeStoneApi.addCustomerRx(tocken,customer_name,phone_number,city,email,sales_executive_id,company_name,
                city_id,state_id);
    }

    /**
     * Parameter order mirrors the interface exactly, with customer_id last. A mismatch would post
     * values under the wrong fields.
     */
    public Observable<Addcustomer> updateCustomerDetail(String token,
                                                         String sales_executive_id,
                                                         String customer_name,
                                                         String phone_number,
                                                         String city,
                                                         String email,
                                                         String company_name,
                                                         String city_id,
                                                         String state_id,
                                                         String customer_id) {
        return bridgeStoneApi.updateCustomerDetail( token,sales_executive_id, customer_name,
                phone_number, city,
                 email,
                 company_name,
                 city_id,
                 state_id,
                 customer_id);
    }


    /**
     * Goes to addFleetDetailsRx. Counts and ids are passed through as text without any checks
     * here.
     */
    public Observable<CustomerDetailResponse> addFleetDetails(
            String token,
            String customer_id,
            String total_no_of_wheels,
            String avg_tyre_demand,
            String no_radial,
            String no_bias,
            String current_tyre_size,
    String brand_in_use,
    String customer_visiting_card,
    String fleet_id,
    String sales_executive_id
    ) {
        return bridgeStoneApi.addFleetDetailsRx(token, customer_id, total_no_of_wheels, avg_tyre_demand, no_radial,
                no_bias, current_tyre_size, brand_in_use, customer_visiting_card, fleet_id, sales_executive_id);
    }

    /**
     * folder is forwarded as its own multipart part next to the file.
     */
    public Observable<ImageResponse> uploadImage(String authorization, MultipartBody.Part file, String folder) {
        return bridgeStoneApi.uploadImageRx(authorization,file,folder);
    }

    /**
     * Uses getStateRx, which sends country, not the Call variant that sends stateid.
     */
    public Observable<StateResponse> getState(String authorization, String country) {
        return bridgeStoneApi.getStateRx(authorization,country);

    }

    public Observable<CustomerList> searchCustomers(
            String authorization,
            String sales_executive_id,
            String searchItems
    ) {

        return bridgeStoneApi.searchCustomers(authorization,sales_executive_id,searchItems);

    }

    /**
     * page is passed straight through; this class keeps no paging state between calls.
     */
    public Observable<CustomerList> getCustomerList(
            String authorization,
            String group_id,
            String sales_executive_id,
            String page
    ) {

        return bridgeStoneApi.getCustomerList(authorization,group_id,sales_executive_id,page);

    }



    /**
     * Uses saveSessionRx, so data_json must already be a serialised JSON string.
     */
    public Observable<SaveSessionData> saveSession(
            String authorization,
            String customer_id,
            String sales_executive_id,
            String session_id,
            String data_json
    ) {
        return bridgeStoneApi.saveSessionRx(authorization, customer_id,
                sales_executive_id, session_id, data_json);

    }

    public Observable<ProfileResponse> getProfile(
            String authorization,
            String user_uuid
    ) {

        // Observable variant of viewProfile/, keyed only by user_uuid.
        return bridgeStoneApi.getProfileRx(authorization, user_uuid);

    }


    public Observable<NotificationResponse> savePushToken(String authorization, String uuid, String device_id,
                                                          String device_token){
        // Only four values come from the caller. device_type is built from the running SDK level,
        // so a device on API level 30 sends Android 30. api_version is fixed at v1, app_version at
        // 1.0 and platform at 1.
        return bridgeStoneApi.savePushToken(authorization,uuid,device_id,device_token,"Android "+Build.VERSION.SDK_INT,"v1",
                "1.0",
                "1");
    }


    public Observable<SessionResponse> getSessionList(String token, String sales_executive_id, String date_to,
                                                      String date_from, String month) {
        // date_to precedes date_from here too, matching the interface order.
        return bridgeStoneApi.getSessionList(token,sales_executive_id,date_to,date_from,month);
    }

    public Observable<LoginResponse> loginUser(String token, String email_id, String password, String login_type) {
        // The caller gives only credentials and login_type. deviceOs becomes 1, a space and the
        // SDK level, for example 1 30 on API level 30. Device name and unique device id come from
        // Utility, api_version is v1, and app_version and build_number are sent as empty strings
        // rather than left out.
        return bridgeStoneApi.loginUser(token,email_id,password,login_type,"1 "+Build.VERSION.SDK_INT, Utility.getDeviceName()
                ,Utility.getAndroidId(),"v1","","");
    }

    public Observable<LoginResponse> verifyOtp(String token, String user_uuid, String email_id, String mobile_number, String activation_code) {
        // Forwards mobile_number under that field name, unlike requestLoginOtp, which sends
        // mobile_no.
        return bridgeStoneApi.verifyOtp(token,user_uuid,email_id,mobile_number,activation_code);
    }
}
