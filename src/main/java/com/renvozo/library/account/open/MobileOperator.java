// The carriers whose one-tap login the account screens offer.
package com.renvozo.library.account.open;

public enum MobileOperator {
    CMCC,
    CUCC,
    CTCC;

    /** The operator's name in analytics events. */
    public static String getStaticsOperatorName(MobileOperator operator) {
        return operator.name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The same for an operator given by its name. */
    public static String getStaticsOperatorName(String operatorName) {
        return operatorName == null ? "" : operatorName.toLowerCase(java.util.Locale.ROOT);
    }

    public String getOperatorName() {
        return name();
    }
}
