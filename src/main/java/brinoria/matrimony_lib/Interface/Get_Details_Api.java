/*
 * Declares the Retrofit endpoints, and Retrofit turns each method into an HTTP request whose reply
 * is typed as a list of one model class. Most methods post to mapi_v3.php with at least the same
 * four query parameters and a form body taken from the caller's map. For those methods the map
 * contents alone tell the requests apart. A few calls go to masters.php or astrology.php, and two
 * GET methods take the request URL as an argument. Each method only returns an unstarted Call,
 * which does nothing until execute() or enqueue() runs it. A Call runs once, and clone() gives a
 * fresh one.
 */
package brinoria.matrimony_lib.Interface;

import java.util.HashMap;
import java.util.List;

import brinoria.matrimony_lib.Model.Mat_Dashboard_list;
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Option;
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify;
import brinoria.matrimony_lib.Model.Mat_Delete_Request_Option;
import brinoria.matrimony_lib.Model.Mat_Get_Blocked_Profiles;
import brinoria.matrimony_lib.Model.Mat_Get_Customer_Care;
import brinoria.matrimony_lib.Model.Mat_Get_Filed_Values;
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles;
import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.Model.Mat_Get_Fullview_Profile;
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles;
import brinoria.matrimony_lib.Model.Mat_Get_Mobile_Number;
import brinoria.matrimony_lib.Model.Mat_Get_My_Profile;
import brinoria.matrimony_lib.Model.Mat_Get_Other_Service;
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details;
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Inisiat;
import brinoria.matrimony_lib.Model.Mat_Get_Register_Count;
import brinoria.matrimony_lib.Model.Mat_Get_Share_Content;
import brinoria.matrimony_lib.Model.Mat_Get_Sortlist_Master;
import brinoria.matrimony_lib.Model.Mat_Get_jathagam;
import brinoria.matrimony_lib.Model.Mat_Verify_Email;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Get_Details_Api {

    @FormUrlEncoded
    @POST("astrology.php")
    Call<List<Mat_Get_jathagam>> getJathagam(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_My_Profile>> getMyProfile(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    /**
     * Same path and query parameters as getMyProfile, so on the wire the two requests differ only
     * by the map fields. The caller's map must therefore carry whatever distinguishes this request
     * before its reply is read as Mat_Get_Customer_Care.
     */
    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_Customer_Care>> getCustomerCare(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    /**
     * One of two calls that add ref_name and android_id after the usual four query parameters.
     * Retrofit appends query parameters in parameter order, and a null ref_name or android_id is
     * simply omitted.
     */
    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_Fragments>> getFragments(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @Query("ref_name") String ref_name, @Query("android_id") String android_id, @FieldMap HashMap<String, String> map);

    @GET
    Call<List<Mat_Get_Payment_Inisiat>> getPaymentInitiate(@Url String url);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_Share_Content>> getShareContent(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_Fullview_Profile>> getFullviewProfile(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Dashboard_list>> getDashboardList(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Delete_Report_Verify>> getDeleteReportVerify(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Delete_Request_Option>> getDeleteRequestOption(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_Payment_Details>> getPaymentDetails(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_Filter_Profiles>> getFilterProfiles(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    /**
     * masters.php calls send no v_code or app_via, only the library version and language plus the
     * form map.
     */
    @FormUrlEncoded
    @POST("masters.php?")
    Call<List<Mat_Get_Filed_Values>> getFiledValues(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_Other_Service>> getOtherService(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    /**
     * Reads the same Mat_Delete_Report_Verify shape as getDeleteReportVerify, but by GET from a
     * caller-built URL, so no form body is sent.
     */
    @GET
    Call<List<Mat_Delete_Report_Verify>> getDeleteReportVerifyFromUrl(@Url String url);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Verify_Email>> getVerifyEmail(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("masters.php?")
    Call<List<Mat_Get_Sortlist_Master>> getSortlistMaster(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_Match_Profiles>> getMatchProfiles(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    /**
     * Takes the same six query parameters as getFragments, in the same order.
     */
    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_Mobile_Number>> getMobileNumber(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @Query("ref_name") String ref_name, @Query("android_id") String android_id, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Delete_Report_Option>> getDeleteReportOption(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_Blocked_Profiles>> getBlockedProfiles(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);

    /** The count of registered members the login screen shows (action register_count). */
    @FormUrlEncoded
    @POST("mapi_v3.php?")
    Call<List<Mat_Get_Register_Count>> getRegisterCount(@Query("lib_v_code") int lib_version, @Query("langID") String langID, @Query("v_code") String verification_code, @Query("app_via") String app_via, @FieldMap HashMap<String, String> map);
}
