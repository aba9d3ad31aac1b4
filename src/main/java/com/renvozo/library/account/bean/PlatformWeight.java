// The account SDK's platform weights: a login platform's place in the two orders the login screens list them in.
package com.renvozo.library.account.bean;

public class PlatformWeight {
    private final int first;
    private final int second;

    public PlatformWeight(int first, int second) {
        this.first = first;
        this.second = second;
    }

    /** The platform's place in the Chinese order. */
    public int getFirst() {
        return first;
    }

    /** The platform's place in the order elsewhere. */
    public int getSecond() {
        return second;
    }
}
