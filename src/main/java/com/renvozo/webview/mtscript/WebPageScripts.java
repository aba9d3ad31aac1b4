package com.renvozo.webview.mtscript;

/**
 * Scripts and urls the web view sends its pages.
 */
public final class WebPageScripts {

    private WebPageScripts() {
    }

    public static String getBlankUrl() {
        return "about:blank";
    }

    /**
     * Tells the page it is shown again, when its bridge listens for it.
     */
    public static String getResumeScript() {
        return "window.WebviewJsBridge && WebviewJsBridge.dispatchEvent && WebviewJsBridge.dispatchEvent('_resume_');";
    }
}
