// Stand-in for the carrier one-tap login SDK's result callback.
package com.renvozo.library.account.quicklogin;

import com.renvozo.library.account.open.MobileOperator;

public interface OperatorCallback<T> {
    void onSuccess(MobileOperator operator, T result);

    void onFailure(MobileOperator operator);
}
