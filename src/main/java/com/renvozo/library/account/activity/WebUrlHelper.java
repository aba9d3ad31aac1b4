/*
 * Builds the address the account web view loads and marks the extra as a local or remote page. An
 * empty base URL leads to a file path inside the web UI module, and any other base URL has the
 * page path appended to it. Query params go on last, and the extra is changed in place and
 * returned.
 */
package com.renvozo.library.account.activity;

import android.text.TextUtils;

import com.renvozo.library.account.open.AccountSdkFacade;
import com.renvozo.webview.utils.UrlUtils;

public class WebUrlHelper {
    public static AccountSdkExtra buildWebViewUrl(AccountSdkExtra extra,
                                                  String pageUrl,
                                                  String params) {
        String baseUrl = AccountSdkWebViewActivity.getBaseUrl();
        // without a base url the page is loaded from the local web module
        boolean isLocal = TextUtils.isEmpty(baseUrl);

        // An empty page path falls back to the index page in both the local and remote branches.
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = AccountSdkFacade.getIndexPage();
        }
        if (isLocal) {
            baseUrl = "file://" + UrlUtils
                    .getModularPath(AccountSdkFacade.getWebUiName(), pageUrl);
        } else {
            baseUrl = baseUrl + pageUrl;
        }
        // For example, base "B", page "P" and params "Q" give "BPQ"; empty params leave "BP".
        extra.url = TextUtils.isEmpty(params) ? baseUrl : baseUrl + params;

        extra.mIsInitMTAppClientInfo = true;
        // The remote branch never touches the local fields, so they keep whatever values the
        // passed-in extra already held.
        if (isLocal) {
            extra.mIsLocalUrl = true;
            extra.mLocalModular = AccountSdkFacade.getWebUiName();
            extra.mLocalModularAssetsPath = AccountSdkFacade.getWebUiArchivePath();
        }

        return extra;
    }
}
