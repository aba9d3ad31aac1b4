/*
 * Opens the protocol uri with an ACTION_VIEW intent, tags it with a banner source extra when it is
 * a template detail link, and always reports the protocol handled.
 */
package com.renvozo.chic.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;

public class TemplateDetailCommand extends SchemeCommand {

    public TemplateDetailCommand(final Activity activity, final CommonWebView webView, final Uri protocolUri) {
        super(activity, webView, protocolUri);
    }

    public static SchemeCommand create(final Activity activity, final CommonWebView webView, final Uri protocolUri) {
        return new TemplateDetailCommand(activity, webView, protocolUri);
    }

    @Override
    public boolean execute() {
        Intent intent = new Intent(Intent.ACTION_VIEW, getProtocolUri());
        String protocolUrl = getProtocolUrl();
        if (!TextUtils.isEmpty(protocolUrl) && protocolUrl.startsWith("mthbp://template_detail")) {
            intent.putExtra("来源", "banner");
        }
        getActivity().startActivity(intent);

        return true;
    }

    /**
     * Returns false here, where ProtocolJumpCommand returns true.
     */
    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
