// The account SDK's request texts: the device fields and extra info sent with account requests.
package com.renvozo.library.account.util;

public class AccountTextUtils {
    public static String clientModel;
    public static String clientNetwork;
    public static String clientOperator;
    public static String clientOs;
    public static String extraInfo;

    /** The network sent with account requests follows the device's current one. */
    public static void onNetworkChanged(android.content.Context context) {
        clientNetwork = com.renvozo.library.util.net.NetUtils.getNetworkType(context);
    }

    /** A screen name as a dialog shows it: at most 12 characters, then an ellipsis. */
    public static String formatScreenName(String name) {
        if (name == null) {
            return "";
        }
        return name.length() > 12 ? name.substring(0, 12) + "…" : name;
    }
}
