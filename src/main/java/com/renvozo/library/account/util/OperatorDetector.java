/*
 * Reads the SIM's MCC+MNC from the telephony service and maps the listed codes to one of three
 * operators; a missing telephony service, a null SIM code or an unlisted code gives null.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.renvozo.library.account.open.MobileOperator;

/**
 * The SIM's carrier for one-tap login: its MCC+MNC mapped to a mainland operator, null for any other.
 */
public class OperatorDetector {
    public static MobileOperator getCurrentOperator(Context context) {
        return detectOperator(context, false);
    }

    public static MobileOperator detectOperator(Context context, boolean refresh) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return null;
        }
        // For example, a SIM operator of "46001" matches the second group and returns CUCC, while
        // an empty string falls to default and gives null.
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return MobileOperator.CMCC;
            case "46001": case "46006": case "46009":
                return MobileOperator.CUCC;
            case "46003": case "46005": case "46011":
                return MobileOperator.CTCC;
            default:
                return null;
        }
    }
}
