// Stand-in for the carrier one-tap login SDK's per-operator handles.
package com.renvozo.library.account.quicklogin;

import com.renvozo.library.account.open.MobileOperator;

import java.util.EnumMap;
import java.util.Map;

public class OperatorInfoFactory {
    private static final Map<MobileOperator, OperatorInfo> infos = new EnumMap<>(MobileOperator.class);

    public static synchronized OperatorInfo obtain(MobileOperator operator) {
        OperatorInfo info = infos.get(operator);
        if (info == null) {
            info = new OperatorInfo(operator);
            infos.put(operator, info);
        }
        return info;
    }
}
