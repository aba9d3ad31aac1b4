/*
 * Connects the page's file input and full-screen video to the host. onShowFileChooser lets the
 * host's listener open the album first. Otherwise it keeps the page's callback and starts an image
 * picker, and the host must pass its activity result to onActivityResult, which delivers the
 * picked uri and drops the callback. The chooser is refused until setCommonWebView has been
 * called.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renvozo.webview.delegate.CommonWebViewListener;

/**
 * The page's file input opens the album (unless the host does it) and gets the picked file back;
 * a video going full screen is told to onFullScreenChanged.
 */
public class CommonWebChromeClient extends WebChromeClient {

    private CommonWebView commonWebView;
    /**
     * The page request waiting on the picker; a newer request answers it with null before
     * replacing it, so no request is left unanswered.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public void setCommonWebView(CommonWebView webView) {
        commonWebView = webView;
    }

    /**
     * Told when a page's video enters (true) or leaves (false) full screen.
     */
    public void onFullScreenChanged(boolean isFullscreen) {
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        onFullScreenChanged(true);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        onFullScreenChanged(false);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        CommonWebView view = commonWebView;
        if (view == null) {
            return false;
        }
        CommonWebViewListener listener = view.getCommonWebViewListener();
        if (listener != null && listener.onOpenAlbum(view)) {
            // The host opened the album itself, so this callback is answered with null at once and
            // the page's input sees a cancel.
            callback.onReceiveValue(null);
            return true;
        }
        Activity activity = view.getActivity();
        if (activity == null) {
            return false;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // CHOOSE_IMAGE is the request code that onActivityResult checks for.
        activity.startActivityForResult(intent, CommonWebView.CHOOSE_IMAGE);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != CommonWebView.CHOOSE_IMAGE || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // A cancel, a failed pick or an intent without data all deliver null, meaning no file was
        // chosen.
        if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            result = new Uri[]{intent.getData()};
        }
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }
}
