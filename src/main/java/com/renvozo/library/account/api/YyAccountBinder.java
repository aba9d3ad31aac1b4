/*
 * Links a YY identity to the signed-in account by posting a uid and ticket to the login server's
 * /yy/bind.json without waiting for the result. The single static method reads the access token
 * and server URL from AccountSdk, builds its fields from AccountRequestHelper's common parameters,
 * and queues the request on the shared HttpClient. Failures are only logged. The only state
 * touched afterwards is MTYYSDK's bound flag.
 */
package com.renvozo.library.account.api;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.network.AccountRequestHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.yy.MTYYSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YyAccountBinder {

    /**
     * Nothing is sent unless yyUid, ticket and the stored access token are all non-empty.
     * checkCode decides whether the reply body is inspected at all.
     */
    public static void bindYyAccount(String yyUid, String ticket, boolean checkCode) {
        if (!TextUtils.isEmpty(yyUid) && !TextUtils.isEmpty(ticket)) {
            String access_token = AccountSdk.getAccessToken();

            if (TextUtils.isEmpty(access_token)) {
                return;
            }

            HttpRequest request = new HttpRequest();
            final String url_login_server = AccountSdk.getServerUrl();
            request.setUrl(url_login_server + "/yy/bind.json");
            if (!TextUtils.isEmpty(access_token)) {
                request.addHeader("Access-Token", access_token);
            }

            // The SDK's common parameter map for the client id is the base, and ticket and yyuid
            // are added to it before applyRequestParams puts the map and token onto the request.
            HashMap<String, String> paramMap = AccountRequestHelper.getCommonParams(AccountSdk.getClientId());
            paramMap.put("ticket", ticket);
            paramMap.put("yyuid", yyUid);
            AccountRequestHelper.applyRequestParams(request, false, access_token, paramMap, false);

            try {
                // enqueue returns at once and the outcome arrives later in the callback, so the
                // caller learns nothing from this method. Only an exception thrown while queuing
                // reaches the outer catch.
                HttpClient.getInstance().enqueue(request, new TextResponseCallback() {
                    @Override
                    public void onException(HttpRequest request, Exception ex) {
                        AccountSdkLog.error(ex.toString(), ex);
                    }

                    @Override
                    public void onResponse(int statusCode, Map<String, List<String>> headers, String responseString) {
                        // The HTTP status code is ignored, and only the body's meta.code matters.
                        // For example, a body of {"meta":{"code":2010}} clears the bound flag, and
                        // any other code leaves it unchanged. If meta is missing, optJSONObject
                        // returns null and the chained call throws, which the Throwable catch
                        // logs.
                        if (checkCode && !TextUtils.isEmpty(responseString)) {

                            try {
                                JSONObject obj = new JSONObject(responseString);
                                String code = obj.optJSONObject("meta").optString("code", null);

                                if ("2010".equals(code)) {
                                    MTYYSDK.setBound(false);
                                }
                            } catch (Throwable e) {
                                AccountSdkLog.error(e.toString(), e);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                AccountSdkLog.error(e.toString(), e);
            }
        }
    }
}
