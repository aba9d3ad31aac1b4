/*
 * Attaches the app's common parameters, an access token and a signature to an HttpRequest. Values
 * that do not change are read once by initParams from the static initializer. gid, client id,
 * network type, device level and the AppSwitches flags are read again on every buildCommonParams
 * call. applyQueryParams hands each common pair to request.l and applyHeaderParams hands each to
 * request.h, and both then add the token. signRequest covers only values already in the request's
 * maps, so it has to run after them.
 */
package com.renvozo.chic.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.open.AccountSdkFacade;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.secret.SigEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestParams {
    public static String sigKey = "YOUR_SIG_APP_ID";

    private static String appVersion;
    private static long ramMb = -1;
    private static Boolean is64Bit;
    private static Boolean isDeviceSupport64Bit;

    private static String clientBrand;
    private static String channelId;
    private static String clientOs;
    private static String clientLanguage;
    private static long sdkVersion = -1;
    private static String deviceModel;
    private static String countryCode;
    private static String gid;

    static {
        // Runs when the class is first loaded, so BaseApplication.getApplication must already
        // return the application then; an exception here surfaces as ExceptionInInitializerError.
        initParams();
    }

    private static void putQueryParams(HttpRequest request) {
        Map<String, String> params = getCommonParams();
        for (String key : params.keySet()) {
            request.l(key, params.get(key));
        }
    }

    private static void addAccessToken(HttpRequest request) {
        String accessToken = AccountSdkFacade.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            // Added only for a non-empty token, so a request without one carries no Access-Token
            // entry and its signature input leaves it out.
            request.i("Access-Token", accessToken);
        }
    }

    private static void addSignature(HttpRequest request) {
        // apiPath drops the leading slash and any first segment starting with v, as getApiPath
        // shows.
        String apiPath = getApiPath(request.p());
        List<String> params = new ArrayList<>();

        // pair formParams
        ConcurrentHashMap<String, String> pairParams = request.v();
        if (pairParams != null && !pairParams.isEmpty()) {
            // Only values are collected, never keys, in ConcurrentHashMap iteration order.
            for (Map.Entry<String, String> entry : pairParams.entrySet()) {
                params.add(entry.getValue());
            }
        }

        // headerParams
        ConcurrentHashMap<String, String> headParams = request.t();

        // From the map returned by request.t() only the Access-Token entry joins the signature
        // input; every other entry there is left out.
        if (headParams != null && headParams.get("Access-Token") != null) {
            params.add(headParams.get("Access-Token"));
        }

        // Becomes true when either s() or u() has entries, and then decides where the three sig
        // values are written below.
        boolean isParamsPost = false;
        ConcurrentHashMap<String, String> postParams = request.s();
        if (postParams != null && !postParams.isEmpty()) {
            for (Map.Entry<String, String> entry : postParams.entrySet()) {
                params.add(entry.getValue());
            }
            isParamsPost = true;
        }

        if (request.u() != null && !request.u().isEmpty()) {
            for (Map.Entry<String, String> entry : request.u().entrySet()) {
                params.add(entry.getValue());
            }
            isParamsPost = true;
        }

        SigEntity sigEntity = SigEntity.generatorSig(apiPath,
                params.toArray(new String[params.size()]),
                sigKey,
                BaseApplication.getApplication());

        // With u() non-empty the values go through request.k, with only s() non-empty through
        // request.h, and otherwise through request.l, the same call putQueryParams uses.
        if (isParamsPost) {
            if (request.u() == null || request.u().isEmpty()) {
                request.h("sig", sigEntity.sig);
                request.h("sigVersion", sigEntity.sigVersion);
                request.h("sigTime", sigEntity.sigTime);
            } else {
                request.k("sig", sigEntity.sig);
                request.k("sigVersion", sigEntity.sigVersion);
                request.k("sigTime", sigEntity.sigTime);
            }
        } else {
            request.l("sig", sigEntity.sig);
            request.l("sigVersion", sigEntity.sigVersion);
            request.l("sigTime", sigEntity.sigTime);
        }
    }

    private static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static String getCountryCode() {
        // Falls back to "CN" when initParams has not set it yet; initParams itself stores "CN" as
        // well.
        if (countryCode == null) {
            countryCode = "CN";
        }
        return countryCode;
    }

    public static String getGid() {
        // A failed or empty g.d() lookup is retried on the next call, and callers get "" instead
        // of null.
        if (TextUtils.isEmpty(gid)) {
            try {
                gid = com.renvozo.library.analytics.g.d();
            } catch (Throwable t) {
                Debug.i("UrlPreProcessUtil", t.toString());
            }
        }

        return gid == null ? "" : gid;
    }

    public static String getAppVersionName() {
        // Stays null when the package lookup fails.
        String verName = null;
        PackageManager pm = BaseApplication.getApplication().getPackageManager();
        PackageInfo pInfo;
        try {
            pInfo = pm.getPackageInfo(BaseApplication.getApplication().getPackageName(), 0);
            verName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static String getApiPath(String fullPath) {
        Uri uri = Uri.parse(fullPath);
        String path = uri.getPath();
        if (path == null) {
            return "";
        } else if (path.startsWith("/v")) {
            return path.substring(path.indexOf("/", 2) + 1);

        } else if (path.startsWith("/")) {
            return path.substring(path.indexOf("/") + 1);
        } else {
            return path;
        }
    }

    public static void applyQueryParams(HttpRequest request) {
        // Common pairs are added before the token, and both variants add the token through
        // request.i.
        putQueryParams(request);
        addAccessToken(request);
    }

    public static void applyHeaderParams(HttpRequest request) {
        addHeaderParams(request);
        addAccessToken(request);
    }

    private static void addHeaderParams(HttpRequest request) {
        Map<String, String> params = getCommonParams();
        for (String key : params.keySet()) {
            request.h(key, params.get(key));
        }
    }

    public static void signRequest(HttpRequest request) {
        try {
            // Any Throwable from signing, including one from SigEntity, is printed and swallowed;
            // a failure before the sig values are written leaves the request without them.
            addSignature(request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static ConcurrentHashMap<String, String> getCommonParams() {
        // Builds a new map on each call, so a caller's edits never leak into later requests.
        return buildCommonParams(false);
    }

    private static ConcurrentHashMap<String, String> buildCommonParams(final boolean secretRegionSupport) {
        ConcurrentHashMap<String, String> commonParams = new ConcurrentHashMap<String, String>(20);

        AppSwitches appSwitches = AppSwitches.INSTANCE;
        // 虚拟gid优先级最高
        String gid = appSwitches.getMockVirtualGid();
        if (TextUtils.isEmpty(gid)) {
            gid = getGid();
        }

        // gid is left out entirely rather than sent empty when neither the mock value nor getGid
        // yields one.
        if (!TextUtils.isEmpty(gid)) {
            commonParams.put("gid", gid);
        }

        final String clientId = AccountSdkFacade.getClientId();
        if (!TextUtils.isEmpty(clientId)) {
            commonParams.put("client_id", clientId);
        }

        // Unlike gid and client_id these puts are unguarded, and ConcurrentHashMap rejects null
        // values, so a null appVersion, language, OS, brand, model, product or network type makes
        // the whole build throw NullPointerException.
        commonParams.put("version", appVersion);
        commonParams.put("client_language", clientLanguage);
        commonParams.put("client_os", clientOs);
        commonParams.put("client_brand", clientBrand);
        commonParams.put("client_sdk_version", sdkVersion + "");
        commonParams.put("os_type", "android");
        commonParams.put("client_model", deviceModel);
        commonParams.put("client_product", Build.PRODUCT);
        commonParams.put("client_device", Build.DEVICE);
        commonParams.put("client_network", NetUtils.getNetworkType(BaseApplication.getApplication()));
        commonParams.put("client_channel_id", channelId);
        // device_level and texture_level are always sent. performance_level carries the same
        // getDeviceLevel value as texture_level, but is added only when isLevelKnown is true.
        commonParams.put("device_level", DeviceLevelUtils.getLevelCategory() + "");
        commonParams.put("texture_level", DeviceLevelUtils.getDeviceLevel() + "");
        if (DeviceLevelUtils.isLevelKnown()) {
            //如果获取不到评分 不进行上传！
            commonParams.put("performance_level", DeviceLevelUtils.getDeviceLevel() + "");
        }
        if (!TextUtils.isEmpty(countryCode)){
            commonParams.put("country_code", countryCode);
        }
        // Both the env entry and the debug dump of the whole map depend on
        // isNetEnvironmentEnabled.
        if (appSwitches.isNetEnvironmentEnabled()) {
            commonParams.put("env", "pre");
        }

        // Sent as "1" or "0" from AbiUtils.is64BitDevice, evaluated on every build.
        commonParams.put("arm64", AbiUtils.is64BitDevice() ? "1" : "0");
        if (appSwitches.isNetEnvironmentEnabled()) {
            Debug.d("UrlPreProcessUtil", commonParams.toString());
        }
        return commonParams;
    }

    /**
     * 只执行一次， 后期不存在修改的参数项
     */
    public static void initParams() {
        int sdkVersionD = Build.VERSION.SDK_INT;
        deviceModel = com.renvozo.library.util.display.DimenUtils.getDeviceModel();
        clientOs = com.renvozo.library.util.display.DimenUtils.getOsVersion();
        channelId = "setup64";
        appVersion = getAppVersionName();
        clientLanguage = LanguageUtils.INSTANCE.getLanguageTag(false);
        clientBrand = com.renvozo.library.util.display.DimenUtils.getDeviceBrand();
        getUserAgent();
        is64Bit = AbiUtils.is64BitProcess();
        isDeviceSupport64Bit = AbiUtils.hasSupported64BitAbi();
        // getTotalMemoryMb caches the RAM reading inside MemoryUtils, so this call also fills that
        // cache.
        ramMb = MemoryUtils.getTotalMemoryMb();
        sdkVersion = sdkVersionD;
        countryCode = "CN";

        Debug.d("UrlPreProcessUtil",
                "syncParams model=" + deviceModel + " is64Bit=" + is64Bit + " ramM=" + ramMb + " isDeviceSupport64Bit=" + isDeviceSupport64Bit);
    }
}
