/*
 * Enumerates the login platforms, each with a numeric code, a lowercase value string and a
 * PlatformWeight, and maps them to UI labels, button tints, icons, web names and statistics
 * labels. Two identifiers are in play. The numeric code, compared as decimal text, is used by
 * getThirdForWeb and the String overload of setImageResource. The value string is used by
 * isThirdLogin and isThirdPartAccount. Each mapping is an if-else chain over constants, and a
 * platform with no branch leaves the target view, map or array unchanged. The exception is
 * getLoginLabel, which falls back to the value string.
 */
package com.renvozo.library.account.bean;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.renvozo.library.account.R;
import com.renvozo.library.account.huawei.HuaweiLoginSupport;
import com.renvozo.library.account.open.AccountSdkFacade;

import java.util.HashMap;
import java.util.List;

/**
 * 登录平台
 */
public enum AccountSdkPlatform {
    SINA(102, "weibo", new PlatformWeight(4, 4)),

    FACEBOOK(104, "facebook", new PlatformWeight(5, 1)),

    /**
     * The value string is "weixin", but getThirdForWeb emits "wechat" for this platform, so string
     * matching must use the right one of the two.
     */
    WECHAT(103, "weixin", new PlatformWeight(1, 5)),

    QQ(101, "qq", new PlatformWeight(2, 6)),

    GOOGLE(105, "google", new PlatformWeight(6, 2)),

    EMAIL(106, "email", new PlatformWeight(7, 7)),
    /**
     * 手机号登录
     */
    SMS(107, "sms", new PlatformWeight(3, 3)),

    /**
     * Shares SMS's weight, and the String overload of setImageResource gives both codes the same
     * phone icon.
     */
    PHONE_PASSWORD(108, "password", new PlatformWeight(3, 3)),
    /**
     * YY第三方登录
     */
    YY_LIVE(109, "yy", new PlatformWeight(8, 8)),

    /**
     * Apple登录
     */
    APPLE(110, "apple", new PlatformWeight(8, 8)),
    /**
     * 华为登录
     */
    HUAWEI(HuaweiLoginSupport.PLATFORM_CODE, "huawei", new PlatformWeight(5, 5)),

    CN_CYBER_IDENTITY(113, "cn_cyber_identity", new PlatformWeight(8, 8));


    /**
     * Returned by getValue. This field, not Enum.name() (which gives the constant name such as
     * APPLE), is the lowercase string used for matching and as getLoginLabel's fallback.
     */
    private final String name;
    /**
     * Returned by getCode and, as decimal text, by getCodeStr; for example QQ gives 101 and "101".
     */
    private final int code;
    private final PlatformWeight weight;

    AccountSdkPlatform(int code, String name, PlatformWeight weight) {
        this.name = name;
        this.code = code;
        this.weight = weight;
    }

    /**
     * Picks a label string resource for target; APPLE and any other platform without a branch fall
     * back to the value string, for example "apple". When target is the same constant as curr, the
     * last-login suffix resource is appended, so passing null for curr never adds the suffix.
     */
    public static String getLoginLabel(Context context, AccountSdkPlatform target, AccountSdkPlatform curr) {
        String label;
        if (target == AccountSdkPlatform.PHONE_PASSWORD) {
            label = context.getString(R.string.accountsdk_login_with_password);
        } else if (target == AccountSdkPlatform.GOOGLE) {
            label = context.getString(R.string.account_log_in_with_google);
        } else if (target == AccountSdkPlatform.FACEBOOK) {
            label = context.getString(R.string.account_log_in_with_facebook);
        } else if (target == AccountSdkPlatform.WECHAT) {
            label = context.getString(R.string.account_log_in_with_wechat);
        } else if (target == AccountSdkPlatform.QQ) {
            label = context.getString(R.string.account_log_in_with_qq);
        } else if (target == AccountSdkPlatform.SINA) {
            label = context.getString(R.string.account_log_in_with_weibo);
        } else if (target == AccountSdkPlatform.YY_LIVE) {
            label = context.getResources().getString(R.string.accountsdk_platform_yy_live);
        } else if (target == AccountSdkPlatform.SMS) {
            label = context.getString(R.string.account_log_in_with_sms);
        } else if (target == AccountSdkPlatform.HUAWEI) {
            label = context.getString(R.string.account_log_in_with_huawei);

        } else if (target == AccountSdkPlatform.EMAIL) {
            label = context.getString(R.string.account_login_with_email);
        } else if (target == AccountSdkPlatform.CN_CYBER_IDENTITY){
            // A literal rather than a string resource, so this label is the same text whatever the
            // device language.
            label ="网络身份证登录";
        } else {
            label = target.name;
        }
        if (target == curr) {
            label += context.getString(R.string.account_last_login);
        }
        return label;
    }


    public int getCode() {
        return code;
    }

    public String getCodeStr() {
        return String.valueOf(code);
    }

    public String getValue() {
        return name;
    }

    public PlatformWeight getWeight() {
        return weight;
    }


    /**
     * Appends the web name of the platform whose code string equals curPlatform, unless
     * platFormList already holds that platform; a null list counts as empty. For example, "103"
     * with a list lacking WECHAT adds "wechat", while a list containing WECHAT adds nothing. The
     * codes of SMS, PHONE_PASSWORD, EMAIL and APPLE match no branch and add nothing. curPlatform
     * must be non-null because equals is called on it.
     */
    public static void getThirdForWeb(String curPlatform, List<AccountSdkPlatform> platFormList, JsonArray jsonArray) {
        if (curPlatform.equals(QQ.getCodeStr())) {
            if (platFormList != null && platFormList.contains(AccountSdkPlatform.QQ)) {
                return;
            }
            jsonArray.add("qq");
        } else if (curPlatform.equals(SINA.getCodeStr())) {
            if (platFormList != null && platFormList.contains(AccountSdkPlatform.SINA)) {
                return;
            }
            jsonArray.add("weibo");

        } else if (curPlatform.equals(AccountSdkPlatform.WECHAT.getCodeStr())) {
            if (platFormList != null && platFormList.contains(AccountSdkPlatform.WECHAT)) {
                return;
            }
            jsonArray.add("wechat");
        } else if (curPlatform.equals(AccountSdkPlatform.FACEBOOK.getCodeStr())) {
            if (platFormList != null && platFormList.contains(AccountSdkPlatform.FACEBOOK)) {
                return;
            }
            jsonArray.add("facebook");

        } else if (curPlatform.equals(AccountSdkPlatform.GOOGLE.getCodeStr())) {
            if (platFormList != null && platFormList.contains(AccountSdkPlatform.GOOGLE)) {
                return;
            }
            jsonArray.add("google");
        } else if (curPlatform.equals(AccountSdkPlatform.YY_LIVE.getCodeStr())) {
            if (platFormList != null && platFormList.contains(AccountSdkPlatform.YY_LIVE)) {
                return;
            }
            jsonArray.add("yy");
        } else if (curPlatform.equals(AccountSdkPlatform.HUAWEI.getCodeStr())) {
            // Huawei is added only when HuaweiLoginSupport.isEnabled() is true and the list does
            // not already include HUAWEI. The condition is written positively instead of as an
            // early return, but it applies the same list rule as the other branches.
            if (HuaweiLoginSupport.isEnabled() && (platFormList == null || !platFormList.contains(AccountSdkPlatform.HUAWEI))) {
                jsonArray.add("huawei");
            }
        }else if (curPlatform.equals(AccountSdkPlatform.CN_CYBER_IDENTITY.getCodeStr())) {
            if (platFormList != null && platFormList.contains(AccountSdkPlatform.CN_CYBER_IDENTITY)) {
                return;
            }
            // Uses getValue rather than a literal, so the web name here is "cn_cyber_identity".
            jsonArray.add(AccountSdkPlatform.CN_CYBER_IDENTITY.getValue());
        }

    }

    /**
     * 是否第三方登录
     *
     * @param platform 平台
     * @return 是否第三方登录
     */
    public static boolean isThirdLogin(String platform, AccountSdkClientConfigs configs) {
        if (TextUtils.isEmpty(platform)) {
            return false;
        }
        // Only value strings accepted by isThirdPartAccount go further; a null or empty platform
        // returns false before this point. The result is then true when no configured available
        // platform has that value. For example, "qq" with available platforms [QQ, SMS] returns
        // false, and with [SMS] it returns true.
        if (isThirdPartAccount(platform)) {
            // The list is fetched from the facade with the given configs on every call; nothing is
            // cached here.
            List<AccountSdkPlatform> list = AccountSdkFacade.getAvailablePlatforms(configs);
            // 防止部分产品没有可用的平台配置，导致第三方登录误判。
            // 这里将客户端运营配置的第三方平台都找不到的自动当做第三方登录处理
            if (list.isEmpty()) {
                return true;
            }
            // Compares value strings, so the platform argument must be a value such as "qq", not a
            // code such as "101".
            for (AccountSdkPlatform p : list) {
                if (p.getValue().equals(platform)) {
                    return false;
                }
            }
            // Reached when the list is non-empty but contains no platform with this value.
            return true;
        }
        return false;
    }

    /**
     * 用于判断是否是第三方账号
     * 注: 这里只能判断平台的标识类型,如果需要判断用户的登录类型，请用{@link #isThirdLogin(String, AccountSdkClientConfigs)}
     *
     * @param accountOrPlatformName 平台标识
     * @return 是否是第三方账号
     */
    public static boolean isThirdPartAccount(String accountOrPlatformName) {
        // Matches seven value strings. SMS, PHONE_PASSWORD, EMAIL, YY_LIVE and APPLE do not count
        // as third-party here. A null argument gives false, because equals is called on the
        // constants' values.
        return WECHAT.getValue().equals(accountOrPlatformName) ||
                SINA.getValue().equals(accountOrPlatformName) ||
                QQ.getValue().equals(accountOrPlatformName) ||
                FACEBOOK.getValue().equals(accountOrPlatformName) ||
                GOOGLE.getValue().equals(accountOrPlatformName) ||
                CN_CYBER_IDENTITY.getValue().equals(accountOrPlatformName) ||
                HUAWEI.getValue().equals(accountOrPlatformName);
    }

    /**
     * Writes a statistics label under the "label" key for six platforms. Any other platform, or
     * null, returns before touching the map, so an existing "label" entry stays as it was.
     */
    public static void onEventStatistics(AccountSdkPlatform platform, HashMap<String, String> map) {
        String label;
        if (platform == AccountSdkPlatform.WECHAT) {
            label = "C2A2L1";
        } else if (platform == AccountSdkPlatform.QQ) {
            label = "C2A2L2";
        } else if (platform == AccountSdkPlatform.SINA) {
            label = "C2A2L3";
        } else if (platform == AccountSdkPlatform.FACEBOOK) {
            label = "C2A2L4";
        } else if (platform == AccountSdkPlatform.GOOGLE) {
            label = "C2A2L5";
        } else if (platform == AccountSdkPlatform.HUAWEI) {
            label = "C2A2L15";
        } else {
            return;
        }
        map.put("label", label);
    }


    /**
     * Tints the view's background with one color for every state through setBackgroundTintList,
     * which replaces any earlier tint list. APPLE and null return without changing the view.
     * Several platforms share a color resource; for example QQ, FACEBOOK and YY_LIVE all use the
     * same one.
     */
    public static void setBackgroundColor(AccountSdkPlatform platform, View view) { //统一平台按钮背景颜色
        Context context = view.getContext();
        int bgColorResId;
        if (AccountSdkPlatform.WECHAT == platform) {
            bgColorResId = R.color.account_color_32cb8b;
        } else if (AccountSdkPlatform.QQ == platform) {
            bgColorResId = R.color.account_color_66acff;
        } else if (AccountSdkPlatform.SINA == platform) {
            bgColorResId = R.color.account_color_ff7973;
        } else if (AccountSdkPlatform.FACEBOOK == platform) {
            bgColorResId = R.color.account_color_66acff;
        } else if (AccountSdkPlatform.GOOGLE == platform) {
            bgColorResId = R.color.account_color_f1f1f1;
        } else if (AccountSdkPlatform.SMS == platform) {
            bgColorResId = R.color.account_color_f279e2;
        } else if (AccountSdkPlatform.PHONE_PASSWORD == platform) {
            bgColorResId = R.color.account_color_9c99ff;
        } else if (AccountSdkPlatform.YY_LIVE == platform) {
            bgColorResId = R.color.account_color_66acff;
        } else if (AccountSdkPlatform.HUAWEI == platform) {
            bgColorResId = R.color.account_color_ff7973;
        } else if (AccountSdkPlatform.EMAIL == platform) {
            bgColorResId = R.color.account_color_ffac59;
        } else if (AccountSdkPlatform.CN_CYBER_IDENTITY == platform) {
            bgColorResId = R.color.account_color_ff7973;
        } else {
            return;
        }
        // ContextCompat.getColor resolves the color resource against the view's own context.
        ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, bgColorResId));
        view.setBackgroundTintList(colorStateList);
    }

    /**
     * Sets the regular icon for a constant. APPLE and null have no branch here, so the view keeps
     * whatever image it had.
     */
    public static void setImageResource(AccountSdkPlatform platform, ImageView view) {
        int resourceId;
        if (AccountSdkPlatform.WECHAT == platform) {
            resourceId = R.drawable.accountsdk_login_wechat_ic;
        } else if (AccountSdkPlatform.QQ == platform) {
            resourceId = R.drawable.accountsdk_login_qq_ic;
        } else if (AccountSdkPlatform.SINA == platform) {
            resourceId = R.drawable.accountsdk_login_sina_ic;
        } else if (AccountSdkPlatform.FACEBOOK == platform) {
            resourceId = R.drawable.accountsdk_login_facebook_ic;
        } else if (AccountSdkPlatform.GOOGLE == platform) {
            resourceId = R.drawable.accountsdk_login_google_ic;
        } else if (AccountSdkPlatform.SMS == platform) {
            resourceId = R.drawable.accountsdk_login_sms_ic;

        } else if (AccountSdkPlatform.PHONE_PASSWORD == platform) {
            resourceId = R.drawable.accountsdk_login_phone_ic;
        } else if (AccountSdkPlatform.YY_LIVE == platform) {
            resourceId = R.drawable.accountsdk_login_yy_live;
        } else if (AccountSdkPlatform.HUAWEI == platform) {
            resourceId = R.drawable.accountsdk_icon_huawei;
        } else if (AccountSdkPlatform.EMAIL == platform) {
            resourceId = R.drawable.accountsdk_login_email_ic;
        } else if (CN_CYBER_IDENTITY == platform){
            resourceId = R.drawable.accountsdk_login_cnidentity;
        } else {
            return;
        }
        view.setImageResource(resourceId);
    }

    /**
     * Same chain as setImageResource but choosing from the black icon set; APPLE and null again
     * leave the view unchanged.
     */
    public static void setImageResourceBlack(AccountSdkPlatform platform, ImageView view) {
        int resourceId;
        if (AccountSdkPlatform.WECHAT == platform) {
            resourceId = R.drawable.accountsdk_login_wechat_ic_black;
        } else if (AccountSdkPlatform.QQ == platform) {
            resourceId = R.drawable.accountsdk_login_qq_ic_black;
        } else if (AccountSdkPlatform.SINA == platform) {
            resourceId = R.drawable.accountsdk_login_sina_ic_black;
        } else if (AccountSdkPlatform.FACEBOOK == platform) {
            resourceId = R.drawable.accountsdk_login_facebook_ic_black;
        } else if (AccountSdkPlatform.GOOGLE == platform) {
            resourceId = R.drawable.accountsdk_login_google_ic_black;
        } else if (AccountSdkPlatform.SMS == platform) {
            resourceId = R.drawable.accountsdk_login_sms_ic_black;
        } else if (AccountSdkPlatform.PHONE_PASSWORD == platform) {
            resourceId = R.drawable.accountsdk_login_phone_ic_black;
        } else if (AccountSdkPlatform.YY_LIVE == platform) {
            resourceId = R.drawable.accountsdk_login_yy_live_ic_black;
        } else if (AccountSdkPlatform.HUAWEI == platform) {
            resourceId = R.drawable.accountsdk_login_huawei_ic_black;
        } else if (AccountSdkPlatform.EMAIL == platform) {
            resourceId = R.drawable.accountsdk_login_email_ic_black;
        } else if (CN_CYBER_IDENTITY == platform){
            resourceId = R.drawable.accountsdk_login_cnidentity_black;
        } else {
            return;
        }
        view.setImageResource(resourceId);
    }

    /**
     * Chooses the white icon variant; as in the other enum overloads, APPLE and null leave the
     * view untouched.
     */
    public static void setImageResourceWhite(AccountSdkPlatform platform, ImageView view) {
        int resourceId;
        if (AccountSdkPlatform.WECHAT == platform) {
            resourceId = R.drawable.ic_account_wechat_white;
        } else if (AccountSdkPlatform.QQ == platform) {
            resourceId = R.drawable.ic_account_qq_white;
        } else if (AccountSdkPlatform.SINA == platform) {
            resourceId = R.drawable.ic_account_weibo_white;
        } else if (AccountSdkPlatform.FACEBOOK == platform) {
            resourceId = R.drawable.ic_account_facebook_white;
        } else if (AccountSdkPlatform.GOOGLE == platform) {
            resourceId = R.drawable.ic_account_google_white;
        } else if (AccountSdkPlatform.SMS == platform) {
            resourceId = R.drawable.ic_account_sms_white;
        } else if (AccountSdkPlatform.PHONE_PASSWORD == platform) {
            resourceId = R.drawable.ic_account_phone_white;
        } else if (AccountSdkPlatform.YY_LIVE == platform) {
            resourceId = R.drawable.accountsdk_login_yy_live;
        } else if (AccountSdkPlatform.HUAWEI == platform) {
            resourceId = R.drawable.ic_account_huawei_white;
        } else if (AccountSdkPlatform.EMAIL == platform) {
            resourceId = R.drawable.ic_account_email_white;
        } else if (CN_CYBER_IDENTITY == platform){
            resourceId = R.drawable.accountsdk_login_cnidentity;
        }
        else {
            return;
        }
        view.setImageResource(resourceId);
    }

    /**
     * Matches the numeric code as text. For example, "110" selects the small Apple icon, which no
     * enum overload sets, and the SMS and PHONE_PASSWORD codes ("107" and "108") share one phone
     * icon. A null or unknown code leaves the view unchanged.
     */
    public static void setImageResource(String platform, ImageView view) {
        int resourceId;
        if (String.valueOf(AccountSdkPlatform.WECHAT.code).equals(platform)) {
            resourceId = R.drawable.accountsdk_login_wechat_ic;
        } else if (String.valueOf(AccountSdkPlatform.QQ.code).equals(platform)) {
            resourceId = R.drawable.accountsdk_login_qq_ic;
        } else if (String.valueOf(AccountSdkPlatform.SINA.code).equals(platform)) {
            resourceId = R.drawable.accountsdk_login_sina_ic;
        } else if (String.valueOf(AccountSdkPlatform.FACEBOOK.code).equals(platform)) {
            resourceId = R.drawable.accountsdk_login_facebook_ic;
        } else if (String.valueOf(AccountSdkPlatform.GOOGLE.code).equals(platform)) {
            resourceId = R.drawable.accountsdk_login_google_ic;
        } else if (String.valueOf(AccountSdkPlatform.SMS.code).equals(platform) || String.valueOf(AccountSdkPlatform.PHONE_PASSWORD.code).equals(platform)) {
            resourceId = R.drawable.accountsdk_login_phone_ic;
        } else if (String.valueOf(AccountSdkPlatform.YY_LIVE.code).equals(platform)) {
            resourceId = R.drawable.accountsdk_login_yy_live;
        } else if (String.valueOf(AccountSdkPlatform.HUAWEI.code).equals(platform)) {
            resourceId = R.drawable.accountsdk_icon_huawei;
        } else if (String.valueOf(AccountSdkPlatform.EMAIL.code).equals(platform)) {
            resourceId = R.drawable.accountsdk_login_email_ic;
        } else if (String.valueOf(AccountSdkPlatform.APPLE.code).equals(platform)) {
            resourceId = R.drawable.accountsdk_login_apple_ic_small;
        }else if (String.valueOf(AccountSdkPlatform.CN_CYBER_IDENTITY.code).equals(platform)){
            resourceId = R.drawable.accountsdk_login_cnidentity;
        } else {
            return;
        }
        view.setImageResource(resourceId);
    }

}
