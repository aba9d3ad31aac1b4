/*
 * Turns policy and carrier agreement names into a clickable sentence on a TextView. The names are
 * joined into a localized template. Each name is then found in the finished string and covered by
 * a click span. When the network is up, a tap opens that policy's URL in the SDK web view.
 * setTipsWithOperator collects the list in a fixed order and passes it to buildAgreementText,
 * while setAgreementText handles the carrier agreement alone. Both end by setting a link movement
 * method and a transparent highlight. setHintWithSize is a separate helper that sizes an EditText
 * hint.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.agreement.OperatorAgreement;
import com.renvozo.library.account.bean.AccountPolicyBean;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.config.AccountFeatureFlags;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.widget.AccountClickableSpan;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.library.util.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AgreementTextUtils {

    /**
     * Splits the names into two parts, everything before the last name and the last name, and
     * passes them as the two format arguments of the template. For example, names A, B, C with
     * separator S give textList [A+S, B, C], middleText A+S+B and leftText C. With one name,
     * middleText is empty and leftText is that name.
     */
    private static SpannableString buildAgreementText(Activity activity, List<AccountPolicyBean> policyList, boolean isSL) {
        int size = policyList.size();
        List<String> textList = new ArrayList<>(size);
        StringBuilder middleText = new StringBuilder();
        // isSL picks both the separator and the template, and makes the loop use getLabel instead
        // of getName.
        int separator = isSL ? R.string.accountsdk_login_rule_agree_new_separator_zh : R.string.accountsdk_login_rule_agree_new_separator;
        String separatorStr = activity.getString(separator);
        String leftText = null;
        for (int i = 0; i < size; i++) {
            AccountPolicyBean protocolBean = policyList.get(i);
            String name = isSL ? protocolBean.getLabel() : protocolBean.getName(activity);
            // Only names before the last two get a separator, so the final pair stays joined by
            // whatever the template puts between its two arguments.
            if (i < (size - 2)) {
                name = name + separatorStr;
            }
            textList.add(name);
            if (i < (size - 1)) {
                middleText.append(name);
            } else {
                leftText = name;
            }
        }
        String agreement = activity.getResources().getString(isSL ? R.string.accountsdk_login_rule_agree_new_zh : R.string.accountsdk_login_rule_agree_new, middleText, leftText);
        SpannableString spannableUserRule = new SpannableString(agreement);
        // textList and policyList share indexes, so each span is paired with the URL of the same
        // policy. Entries carrying a separator are searched and spanned with that separator
        // included.
        for (int i = 0; i < size; i++) {
            applyAgreementSpan(activity, spannableUserRule, agreement, textList.get(i), policyList.get(i).getUrl());
        }
        return spannableUserRule;
    }

    /**
     * Uses the carrier's bind-rule sentence as the whole text and makes only the carrier agreement
     * name inside it clickable.
     */
    public static void setAgreementText(Activity activity, TextView tvAgreement, String operator) {
        String operatorAgreement = OperatorAgreement.getBindRule(activity, operator);
        String agreementName = OperatorAgreement.getLoginAgreement(activity, operator);
        SpannableString spannableUserRule = new SpannableString(operatorAgreement);
        applyAgreementSpan(activity, spannableUserRule, operatorAgreement, agreementName, OperatorAgreement.getAgreementUrl(operator));
        tvAgreement.setText(spannableUserRule);
        // Without LinkMovementMethod the ClickableSpan never gets taps. The transparent highlight
        // stops a colored block from showing on press.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
    }

    /**
     * 设置协议提示文案。
     *
     * @param activity      当前 activity 上下文
     * @param tvAgreement   接收对象
     * @param operator      当前使用的运营商
     * @param policyList    传过来的协议列表
     * @param isSL          是否使用 label 及中文分隔文案
     * @param withOperator  是否携带运营商的协议
     */
    public static void setTipsWithOperator(Activity activity,
                                           TextView tvAgreement,
                                           String operator,
                                           List<AccountPolicyBean> policyList,
                                           boolean isSL,
                                           boolean withOperator) {
        // List order decides display order: flagged carrier policies first, then the caller's
        // list, then the carrier's own agreement, which becomes the last name in
        // buildAgreementText.
        List<AccountPolicyBean> policyBeans = new ArrayList<>();
        if (withOperator) {
            List<AccountPolicyBean> operatorAgreement = AccountFeatureFlags.getOperatorPolicies();
            // When withOperator is set but no carrier policies are available, the method reports a
            // stack trace and returns without touching the TextView. It uses the trace recorded in
            // OperatorAgreement if there is one, and a fresh exception otherwise.
            if (operatorAgreement == null) {
                Exception e = OperatorAgreement.creationTrace;
                if (e == null) {
                    e = new Exception();
                }
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO,
                        "initTipsWithOperator", AccountLogReport.getStackTraceString(e));
                return;
            }
            policyBeans.addAll(operatorAgreement);
        }

        if (policyList != null) {
            policyBeans.addAll(policyList);
        }

        // An empty or null operator adds no carrier entry. The caller's policies are still shown.
        if (!TextUtils.isEmpty(operator)) {
            String agreementName = OperatorAgreement.getLoginAgreement(activity, operator);
            AccountPolicyBean operatorBean = new AccountPolicyBean(
                    agreementName,
                    OperatorAgreement.getAgreementUrl(operator),
                    agreementName
            );
            policyBeans.add(operatorBean);
        }

        tvAgreement.setText(buildAgreementText(activity, policyBeans, isSL));
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
    }

    /**
     * The keyboard is hidden even when the URL is empty. Only a non-empty URL marks a web page as
     * opened and starts the web view.
     */
    public static void openWebAgreement(Activity webAgreementActivity, final String userAgent, final String agreementUrl) {
        AccountSdkKeyboardUtil.hideKeyboard(webAgreementActivity);
        if (!TextUtils.isEmpty(agreementUrl)) {
            AccountSdkHelpUtil.webPageOpened = true;
            AccountSdkWebViewActivity.startWithUrl(webAgreementActivity, agreementUrl, userAgent, -1);
        }
    }

    public static void setHintWithSize(EditText et, String hintStr, int textSize) {
        SpannableString ss = new SpannableString(hintStr);

        // The true flag makes textSize a dp value. The span covers the whole hint.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);

        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        et.setHint(new SpannableString(ss));

    }

    private static void applyAgreementSpan(Activity activity, SpannableString spannableAgreement, String agreement, String name, String url) {
        // indexOf finds only the first occurrence of the name. If the name is absent, the text is
        // left without a span for it.
        int indexOfLeftText = agreement.indexOf(name);
        int indexOfRightText = indexOfLeftText + name.length();
        if (indexOfLeftText < 0) {
            return;
        }

        int color = activity.getResources().getColor(R.color.color3F66FF);
        String userAgent = null;
        AccountSdkAgreementBean agreementBean = OperatorAgreement.getAgreementBean();
        if (agreementBean != null) {
            int agreementColor = agreementBean.getDefaultAgreementColor();
            // A configured color of 0 counts as unset, so the resource color is kept.
            color = agreementColor == 0 ? color : agreementColor;
            userAgent = agreementBean.getUserAgent();
        }

        final String finalUserAgent = userAgent;
        spannableAgreement.setSpan(new AccountClickableSpan(color, new AccountClickableSpan.SpanClickListener<AccountClickableSpan>(activity) {
            @Override
            public void onSpanClick(View widget, AccountClickableSpan clickableSpan) {
                // The click may come after the page closed, so a null or finishing activity makes
                // the tap do nothing.
                Activity curActivity = getActivity();
                if (curActivity != null && !curActivity.isFinishing()) {
                    if (NetUtils.isNetworkAvailable(curActivity)) {
                        openWebAgreement(curActivity, finalUserAgent, url);
                    } else {
                        // With no network, a tap shows a toast on the UI thread instead of opening
                        // the page.
                        curActivity.runOnUiThread(() -> ToastUtils.showToast(curActivity.getResources().getString(R.string.accountsdk_error_network)));
                    }
                }
            }
        }), indexOfLeftText, indexOfRightText, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
