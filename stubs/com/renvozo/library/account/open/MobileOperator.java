// Stand-in for the carrier one-tap login SDK's operators.
package com.renvozo.library.account.open;

public enum MobileOperator {
    CMCC,
    CUCC,
    CTCC;

    public String getOperatorName() {
        return name();
    }
}
