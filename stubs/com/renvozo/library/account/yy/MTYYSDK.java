// Stand-in for the YY live login SDK: it holds no YY login, so logout has nothing to end.
package com.renvozo.library.account.yy;

public class MTYYSDK {
    public static void logout() {
    }
}
