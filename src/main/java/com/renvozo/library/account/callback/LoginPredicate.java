// The account SDK's check whether a stored session counts as logged in.
package com.renvozo.library.account.callback;

public interface LoginPredicate {
    boolean test(String session);
}
