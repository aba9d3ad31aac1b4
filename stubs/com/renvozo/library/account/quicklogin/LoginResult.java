// Stand-in for the carrier one-tap login SDK's login result: the carrier's token for the login request (none is fetched here).
package com.renvozo.library.account.quicklogin;

import java.util.HashMap;

public class LoginResult {
    private final String operator;
    private final String token;

    public LoginResult(String operator, String token) {
        this.operator = operator;
        this.token = token;
    }

    public HashMap<String, String> toParamMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("operator", operator);
        map.put("token", token);
        return map;
    }
}
