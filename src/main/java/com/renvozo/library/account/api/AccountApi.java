/*
 * Declares the account service's HTTP endpoints for Retrofit, which builds the implementation from
 * these annotations. Most methods are Kotlin suspend functions seen from Java: they return Object
 * and take a trailing Continuation that later receives the AccountApiResult. The three methods
 * that return Call send nothing until the caller runs them. Per-call tokens travel in the
 * Unlogin-Token and Access-Token headers. Request fields come from the caller's map, as a form
 * body for POST or a query string for GET. Some methods also attach fixed Ignore_Access_Token or
 * Skip-Access-Token flag headers.
 */
package com.renvozo.library.account.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountAuthBean;
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserStatusBean;
import com.renvozo.library.account.bean.BizSeqBean;
import com.renvozo.library.account.bean.QrStatusBean;
import com.renvozo.library.account.sso.PackageNameInfo;

import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 帐号sdk API
 */

public interface AccountApi {


    /**
     * Posts under /api/oauth, a different path from the suspend oauthToken methods further down.
     * Retrofit rejects a null key or value in a field or query map with IllegalArgumentException,
     * so callers must strip nulls before passing params here or to any method below.
     */
    @FormUrlEncoded
    @POST("/api/oauth/access_token.json")
    Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>> fetchAccessToken(@FieldMap Map<String, String> params);

    /**
     * Retrofit leaves a header out when its argument is null, so this and every other token-header
     * method can be called without an unlogin token. The reply is parsed as the login success
     * bean.
     */
    @FormUrlEncoded
    @POST("/account/create_and_assoc_phone.json")
    Object createAndAssocPhone(@Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    @GET(value = "/account/get_user_status")
    Object getUserStatus(@Header(value = "Unlogin-Token") String unloginToken, @QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkUserStatusBean.ResponseBean>> continuation);

    @GET(value = "/account/check_offline.json")
    Object checkOffline(@QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkCheckOfflineBean.ResponseBean>> continuation);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root. With a base URL ending in /v1/ this becomes
     * /v1/common/suggest_phone_cc.json, whereas a path starting with / drops the /v1 part. The
     * reply is a raw JsonObject for the caller to read.
     */
    @GET(value = "common/suggest_phone_cc.json")
    @Headers({"Ignore_Access_Token: true"})
    Object suggestPhoneCountryCode(@QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<JsonObject>> continuation);

    @GET(value = "/init/get_app_config.json")
    @Headers({"Ignore_Access_Token: true"})
    Object getAppConfig(@QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkConfigBean.Response>> continuation);

    /**
     * This is one of the methods that carries both flag headers together, next to the per-call
     * Unlogin-Token. The payload type is Object, so nothing beyond the result envelope is typed.
     */
    @FormUrlEncoded
    @POST("/common/send_email_verify_code.json")
    @Headers({"Skip-Access-Token: true", "Ignore_Access_Token: true"})
    Object sendEmailVerifyCode(@Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    @FormUrlEncoded
    @POST("/common/text_verify_code.json")
    Object sendTextVerifyCode(@Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    @FormUrlEncoded
    @POST("/common/voice_verify_code.json")
    Object sendVoiceVerifyCode(@Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    @FormUrlEncoded
    @POST("/common/verify_sms_code.json")
    Object verifySmsCode(@Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    @FormUrlEncoded
    @POST("/common/login_verify_code.json")
    Object loginVerifyCode(@Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    @GET(value = "/account/login_method_list.json")
    Object getLoginMethodList(@Header(value = "Unlogin-Token") String unloginToken, @QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginMethodBean.ResponseBean>> continuation);

    /**
     * This hits the same endpoint and reply type as exchangeOauthToken below. The two differ only
     * in name, so which exchange the server performs depends entirely on the fields the caller
     * puts in params.
     */
    @FormUrlEncoded
    @POST("/oauth/access_token.json")
    Object oauthToken(@Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    @FormUrlEncoded
    @POST("/oauth/access_token.json")
    Object exchangeOauthToken(@Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    /**
     * This takes both tokens as separate headers, and a null for either one drops just that header
     * from the request.
     */
    @FormUrlEncoded
    @POST("/account/assoc_phone.json")
    Object assocPhone(@Header(value = "Access-Token") String accessToken, @Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    @FormUrlEncoded
    @POST("/account/create.json")
    @Headers({"Skip-Access-Token: true", "Ignore_Access_Token: true"})
    Object createAccount(@Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    @FormUrlEncoded
    @POST("/account/unbind_phone.json")
    Object unbindPhone(@Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * bindPhone has the same header pair and reply type as assocPhone, but it posts to a different
     * path.
     */
    @FormUrlEncoded
    @POST("/account/bind_phone.json")
    Object bindPhone(@Header(value = "Access-Token") String accessToken, @Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    @GET(value = "/log_off/result.json")
    Object logOffResult(@Header(value = "Unlogin-Token") String unloginToken, @QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginMethodBean.ResponseBean>> continuation);

    @GET(value = "/common/check_device_login_pwd")
    @Headers({"Ignore_Access_Token: true"})
    Object checkDeviceLoginPwd(@Header(value = "Unlogin-Token") String unloginToken, @QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean>> continuation);

    /**
     * The reply is left as an untyped JsonElement, which Gson may produce as an object, array or
     * primitive, so callers must check its shape before reading it.
     */
    @FormUrlEncoded
    @POST("/common/check_device_login_pwd_list")
    Object checkDeviceLoginPwdList(@Header(value = "Access-Token") String accessToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<JsonElement>> continuation);

    /**
     * This returns a Call instead of suspending, so the request is only sent when the caller runs
     * execute() or enqueue(). A Call can run once, and a retry needs clone().
     */
    @FormUrlEncoded
    @POST("/users/logout.json")
    Call<AccountApiResult<Object>> logout(@Header(value = "Unlogin-Token") String unloginToken, @Header(value = "Access-Token") String accessToken, @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/sso/access_token.json")
    Object ssoAccessToken(@Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    @GET(value = "/users/show_current.json")
    Object showCurrentUser(@QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSuccessBean>> continuation);

    @GET(value = "/common/get_biz_seq")
    Object getBizSeq(@Header(value = "Unlogin-Token") String unloginToken, @QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<BizSeqBean>> continuation);

    /**
     * This accepts any Map rather than HashMap, as fetchAccessToken and getWebViewAuthList do.
     */
    @GET(value = "/init/get_package_name_list")
    Object getPackageNameList(@QueryMap Map<String, String> params, Continuation<? super AccountApiResult<PackageNameInfo>> continuation);

    @FormUrlEncoded
    @POST("/common/is_phone_registered.json")
    Object isPhoneRegistered(@Header(value = "Access-Token") String accessToken, @Header(value = "Unlogin-Token") String unloginToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo>> continuation);

    /**
     * This is another relative path, resolved under the base URL's path like
     * suggestPhoneCountryCode. It declares no token header, so everything the server needs has to
     * be in params or added by the client.
     */
    @FormUrlEncoded
    @POST("qr/update_status")
    Object updateQrStatus(@FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<QrStatusBean>> continuation);

    /**
     * The access token here goes under a header named access_token, not Access-Token as in the
     * other methods.
     */
    @FormUrlEncoded
    @POST("/account/active_app")
    Object activateApp(@Header(value = "Unlogin-Token") String unloginToken, @Header(value = "access_token") String accessToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * This posts to the same path as sendVoiceVerifyCode and differs only by also sending
     * Access-Token. sendTextVerifyCodeWithAccessToken pairs with sendTextVerifyCode in the same
     * way.
     */
    @FormUrlEncoded
    @POST("/common/voice_verify_code.json")
    Object voiceVerifyCodeWithAccessToken(@Header(value = "Unlogin-Token") String unloginToken, @Header(value = "Access-Token") String accessToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    @FormUrlEncoded
    @POST("/common/text_verify_code.json")
    Object sendTextVerifyCodeWithAccessToken(@Header(value = "Unlogin-Token") String unloginToken, @Header(value = "Access-Token") String accessToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * No token header is declared, so the SSO token to be checked can only reach the server inside
     * params.
     */
    @FormUrlEncoded
    @POST("/sso/check_access_token.json")
    @Headers({"Ignore_Access_Token: true"})
    Object checkSsoAccessToken(@FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean>> continuation);

    /**
     * Retrofit does not care about annotation order, so this is still a form-encoded POST. Like
     * logout, it returns a Call that the caller must run.
     */
    @POST(value = "/api/web_view_auth/new_list.json")
    @Headers({"Skip-Access-Token: true"})
    @FormUrlEncoded
    Call<AccountApiResult<AccountAuthBean.ResponseBean>> getWebViewAuthList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/users_safety/is_credibility.json")
    Object checkCredibility(@Header(value = "Unlogin-Token") String unloginToken, @Header(value = "Access-Token") String accessToken, @FieldMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

    /**
     * This is a GET, so every value in params ends up in the URL query string rather than in a
     * request body.
     */
    @GET(value = "/common/is_password_strong.json")
    Object isPasswordStrong(@Header(value = "Unlogin-Token") String unloginToken, @QueryMap HashMap<String, String> params, Continuation<? super AccountApiResult<Object>> continuation);

}
