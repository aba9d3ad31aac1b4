package com.renvozo.library.account.bean;

import android.content.Context;

import java.io.Serializable;

/**
 * One agreement linked from a login screen's agreement line: its name, page and short label.
 */
public class AccountPolicyBean implements Serializable {
    private final String name;
    private final String url;
    private final String label;

    public AccountPolicyBean(String name, String url, String label) {
        this.name = name;
        this.url = url;
        this.label = label;
    }

    public String getName(Context context) {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }
}
