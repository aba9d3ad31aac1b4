package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.delegate.ABTestingDelegate;
import com.renvozo.webview.delegate.CoroutinePermissionDelegate;
import com.renvozo.webview.delegate.DelegateHolder;
import com.renvozo.webview.delegate.EventReporter;
import com.renvozo.webview.delegate.MTCommandScriptListener;
import com.renvozo.webview.delegate.MediaChooserDelegate;
import com.renvozo.webview.delegate.VideoProtocol;
import com.renvozo.webview.protocol.JavascriptCall;
import com.renvozo.webview.protocol.ResponseMeta;
import com.renvozo.webview.utils.GsonProvider;
import com.renvozo.webview.utils.LogUtils;

/**
 * One command of a page (mtcommand://host?handler=N), run by execute(). The parameters come
 * from the uri's "params" query, or else from the page itself; the answer goes back to the page
 * through evaluateJavascript, keyed by the handler code.
 */
public abstract class BaseProtocol {

    protected static final String TAG = "BaseProtocol";

    public static final String PARAM_HANDLER = "handler";
    public static final String PARAM_PARAMS = "params";

    private final Activity activity;
    private final CommonWebView webView;
    private final Uri protocolUri;
    private MTCommandScriptListener commandScriptListener;

    public BaseProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
        this.activity = activity;
        this.webView = commonWebView;
        this.protocolUri = protocolUri;
    }

    public abstract boolean execute();

    /**
     * True when a repeat of this command within a short interval is dropped.
     */
    public abstract boolean isNeedProcessInterval();

    public Activity getActivity() {
        return activity;
    }

    public CommonWebView getWebView() {
        return webView;
    }

    public Uri getProtocolUri() {
        return protocolUri;
    }

    public String getHandlerCode() {
        return protocolUri == null ? null : protocolUri.getQueryParameter(PARAM_HANDLER);
    }

    public MTCommandScriptListener getCommandScriptListener() {
        if (commandScriptListener == null && webView != null) {
            return webView.getMTCommandScriptListener();
        }
        return commandScriptListener;
    }

    public void setCommandScriptListener(MTCommandScriptListener listener) {
        commandScriptListener = listener;
    }

    /**
     * The app's media, share and path services for the commands.
     */
    public MediaChooserDelegate getAppCommandScriptListener() {
        return DelegateHolder.INSTANCE.getMediaDelegate();
    }

    public VideoProtocol getVideoScriptListener() {
        return DelegateHolder.INSTANCE.getVideoDelegate();
    }

    public CoroutinePermissionDelegate getPermissionRequester() {
        return DelegateHolder.INSTANCE.getPermissionDelegate();
    }

    public EventReporter getEventListener() {
        return DelegateHolder.INSTANCE.getReportDelegate();
    }

    public ABTestingDelegate getAbTestingListener() {
        return DelegateHolder.INSTANCE.getAbTestingDelegate();
    }

    /**
     * Keeps the soft input mode a page set for its window.
     */
    public SoftInputModeStore getSoftInputModeStore() {
        return SoftInputModeStore.INSTANCE;
    }

    /**
     * The plain success answer for this command's handler.
     */
    public String getDefaultCmdJsPost() {
        return new JavascriptCall(getHandlerCode(), new ResponseMeta()).toScript();
    }

    public void evaluateJavascript(JavascriptCall call) {
        evaluateJavascript(call.toScript());
    }

    public void evaluateJavascript(String script) {
        CommonWebView view = webView;
        if (view == null || TextUtils.isEmpty(script)) {
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> view.executeJavascript(script));
        } else {
            view.post(() -> view.executeJavascript(script));
        }
    }

    /**
     * Parses the command's parameters into the callback's model: from the uri's "params" query
     * when the page put them there, else from the page's bridge, asked by the handler code.
     */
    public <T> void requestParams(ParamsCallback<T> callback) {
        String params = protocolUri == null ? null : protocolUri.getQueryParameter(PARAM_PARAMS);
        if (params != null || webView == null) {
            callback.onRawParams(params == null ? "" : params);
            return;
        }
        String script = "WebviewJsBridge.getParams(" + GsonProvider.getGson().toJson(getHandlerCode()) + ")";
        webView.executeJavascript(script, callback::onRawParams);
    }

    public abstract static class ParamsCallback<T> {
        private final Class<T> clazz;

        public ParamsCallback(Class<T> clazz) {
            this.clazz = clazz;
        }

        public abstract void onReceiveValue(T model);

        /**
         * The parameters as the page sent them; by default parsed into the model, an empty or
         * unparsable text giving the model's defaults.
         */
        public void onRawParams(String json) {
            T model = null;
            if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
                try {
                    model = GsonProvider.fromJson(json, clazz);
                } catch (Exception e) {
                    LogUtils.error(TAG, "params " + json + " aren't " + clazz, e);
                }
            }
            if (model == null) {
                try {
                    model = clazz.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    LogUtils.error(TAG, "params of " + clazz + " can't be made", e);
                    return;
                }
            }
            onReceiveValue(model);
        }
    }
}
