/*
 * Handles a web view jump protocol whose "type" query parameter chooses between opening the
 * protocol uri itself with an ACTION_VIEW intent (type 1, the default) and opening the uri given
 * in its "url" parameter (type 2). Returns false when no activity is available or when type 2 has
 * no url.
 */
package com.renvozo.chic.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;

public class ProtocolJumpCommand extends SchemeCommand {

    public ProtocolJumpCommand(final Activity activity, final CommonWebView webView, final Uri protocolUri) {
        super(activity, webView, protocolUri);
    }

    public static SchemeCommand create(final Activity activity, final CommonWebView webView, final Uri protocolUri) {
        return new ProtocolJumpCommand(activity, webView, protocolUri);
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        String protocolUrl = getParam("url");
        String type = getParam("type");

        // A missing, unparsable or out-of-range type falls back to 1, so "type=3" or "type=abc"
        // behaves like type 1.
        int type_ = 1;
        if (!TextUtils.isEmpty(type)) {
            try {
                type_ = Integer.parseInt(type);
                if (type_ != 1 && type_ != 2) {
                    type_ = 1;
                }
            } catch (NumberFormatException e) {
                type_ = 1;
            }
        }

        switch (type_) {
            case 1:
                // mthbp 协议不交给系统处理
                if (!getProtocolUrl().startsWith("mthbp")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, getProtocolUri());
                    getActivity().startActivity(intent);
                }

                // Returns true even when the mthbp protocol was not launched, so it still counts
                // as handled.
                return true;

            case 2:
                if (!TextUtils.isEmpty(protocolUrl)) {
                    Uri protocolUrlLegal = Uri.parse(protocolUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, protocolUrlLegal);
                    activity.startActivity(intent);
                    return true;
                }

            // Type 2 with an empty url falls through to here and returns false.
            default:
                return false;
        }
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

}
