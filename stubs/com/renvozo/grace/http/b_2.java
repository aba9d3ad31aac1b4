// Stand-in for the maker's HTTP library's request options: timeouts in milliseconds.
package com.renvozo.grace.http;

public class b_2 {
    long connectTimeout = 20000;
    long readTimeout = 30000;
    boolean retry;

    public void f(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void g(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void i(boolean retry) {
        this.retry = retry;
    }
}
