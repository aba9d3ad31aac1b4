package com.renvozo.webview.delegate;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.ToastProtocol;

import java.util.List;
import java.util.Map;

/**
 * What the screen hosting a CommonWebView does for the page's commands; each has a plain default.
 */
public interface MTCommandScriptListener {

    /**
     * Asks for the permissions, each with the text of its dialog.
     */
    default void requestPermissions(FragmentActivity activity, List<WebViewPermissionBean> permissions,
                                    RequestPermissionDialogFragment.PermissionResultListener listener) {
        DelegateHolder.INSTANCE.getPermissionDelegate().requestPermissions(activity, permissions, listener);
    }

    /**
     * A local H5 package is being unpacked (true) or is done (false).
     */
    default void onModularStatus(Context context, boolean isUnpacking) {
    }

    /**
     * True when the host shows the page's loading itself.
     */
    default boolean onShowLoading(LoadingProtocol.LoadingData data) {
        return false;
    }

    default void onHideLoading() {
    }

    /**
     * True when the host shows the page's dialog itself and answers through the callback.
     */
    default boolean onShowDialog(DialogProtocol.DialogData data, DialogCallback callback) {
        return false;
    }

    /**
     * True when the host shows the page's toast itself.
     */
    default boolean interceptToast(ToastProtocol.ToastData data) {
        return false;
    }

    default void dismissToast() {
    }

    /**
     * Entries the host adds to the page's device info; null for none.
     */
    default Map<String, Object> getExtraDeviceInfo() {
        return null;
    }

    /**
     * The page turned its debug mode on or off.
     */
    default void onDebugChanged(boolean enableDebug) {
    }

    /**
     * The page's answer channel for a dialog the host shows.
     */
    interface DialogCallback {
    }

    default void onSetTitle(WebView view, String title) {
    }

    /**
     * The page's answer channel for a share the host runs.
     */
    interface WebViewCallback {
        void onShareSuccess(String platform);

        void onShareFailure();
    }
}
