/*
 * Maps an operator name to that operator's agreement link and its login, agreement and bind text,
 * and holds one shared agreement bean. Each lookup compares the argument against the names of
 * MobileOperator.CMCC, CTCC and CUCC in that order, and returns the first match's value or an
 * empty string when nothing matches. The bean and creationTrace are static and are replaced
 * together by setAgreementBean, so all callers see whichever bean was set last.
 */
package com.renvozo.library.account.agreement;

import android.content.Context;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.quicklogin.OperatorInfoFactory;
import com.renvozo.library.account.open.MobileOperator;

public class OperatorAgreement {

    private static AccountSdkAgreementBean agreementBean;
    /**
     * Holds an Exception created at the most recent setAgreementBean call, so its stack trace
     * shows where the current bean was set; the shown code never throws it.
     */
    public static Exception creationTrace;

    public static AccountSdkAgreementBean getAgreementBean() {
        return agreementBean;
    }

    /**
     * Replaces the shared bean and records a fresh creationTrace in the same call, so the two
     * always describe the same assignment.
     */
    public static void setAgreementBean(AccountSdkAgreementBean bean) {
        agreementBean = bean;
        creationTrace = new Exception("agreementBean " + bean);
    }

    /**
     * Unknown operators yield an empty string rather than null, so callers can test the result
     * with isEmpty().
     */
    public static String getAgreementUrl(String operator) {
        String agreementUrl;
        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            agreementUrl = "https://wap.cmpassport.com/resources/html/contract.html";
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            // The app key is looked up from OperatorInfoFactory on every call rather than cached,
            // so it reflects the CTCC info at the moment of the call.
            agreementUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=" +
                    OperatorInfoFactory.obtain(MobileOperator.CTCC).getAppKey();
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            // The three literals join into a single link whose query ends in fromsdk=true.
            agreementUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer" +
                    ".html?fromsdk" +
                    "=true";
        } else {
            agreementUrl = "";
        }
        return agreementUrl;
    }

    /**
     * Follows the same operator order and empty-string fallback as getAgreementUrl, but reads the
     * login service text from resources, so the Context must not be null.
     */
    public static String getLoginService(Context context, String operator) {
        String loginService;
        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            loginService =
                    context.getResources().getString(R.string.accountsdk_login_cmcc_service);
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            loginService =
                    context.getResources().getString(R.string.accountsdk_login_ctcc_service);
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            loginService =
                    context.getResources().getString(R.string.accountsdk_login_cucc_service);
        } else {
            loginService = "";
        }
        return loginService;
    }

    /**
     * Same lookup pattern, returning the operator's login agreement resource string, or an empty
     * string for unknown operators.
     */
    public static String getLoginAgreement(Context context, String operator) {
        String loginAgreement;
        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            loginAgreement =
                    context.getResources().getString(R.string.accountsdk_login_cmcc_agreement);
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            loginAgreement =
                    context.getResources().getString(R.string.accountsdk_login_ctcc_agreement);
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            loginAgreement =
                    context.getResources().getString(R.string.accountsdk_login_cucc_agreement);
        } else {
            loginAgreement = "";
        }
        return loginAgreement;
    }

    public static String getBindRule(Context context, String operator) {
        // The local keeps the name loginAgreement, but it holds the operator's bind rule text.
        String loginAgreement;
        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            loginAgreement =
                    context.getResources().getString(R.string.accountsdk_bind_cmcc_rule_without_meitu);
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            loginAgreement =
                    context.getResources().getString(R.string.accountsdk_bind_ctcc_rule_without_meitu);
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            loginAgreement =
                    context.getResources().getString(R.string.accountsdk_bind_cucc_rule_without_meitu);
        } else {
            loginAgreement = "";
        }
        return loginAgreement;
    }

}
