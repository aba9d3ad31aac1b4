/*
 * Wraps the Sina Weibo SDK as an SnsPlatform offering image, webpage, media and text sharing plus
 * SSO login. handleRequest picks a handler by parameter class and stores that class's type as
 * requestCode. The handler validates input, reports -1001 and sends a WeiboMultiMessage through a
 * lazily built WbShareHandler. The outcome returns either through the WbShareCallback methods,
 * driven from onActivityResult or onNewIntent, or through a broadcast from WeiboBaseActivity
 * caught by ShareResultReceiver; both routes report against the stored requestCode. attachActivity
 * must run for each new activity, because it rebinds the receiver and drops the share handler tied
 * to the old one.
 */
package com.renvozo.libmtsns.SinaWeibo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.libmtsns.SinaWeibo.base.WeiboMessageObjects;
import com.renvozo.libmtsns.SinaWeibo.session.SinaSessionStore;
import com.renvozo.libmtsns.core.PlatformManager;
import com.renvozo.libmtsns.core.result.PlatformResult;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SNSUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 新浪微博SDK封装类
 */
public class PlatformWeiboSSOShare extends SnsPlatform implements WbShareCallback {

    public static final int[] platformIds = { 32973, 1 };
    /**
     * Set only by initSdk, so repeated initSdk calls install the SDK once; the constructor path
     * relies on the authInfo cache instead.
     */
    private static boolean sdkInstalled = false;
    /**
     * volatile so that the double-checked creation in getShareHandler publishes a fully registered
     * handler; attachActivity and onDestroy set it back to null.
     */
    private volatile WbShareHandler shareHandler;
    /**
     * Static cache filled by buildAuthInfo; once it is non-null, later constructors skip
     * WbSdk.install.
     */
    private static AuthInfo authInfo;

    /**
     * Kept from the last handleAuth so that onActivityResult can pass the SSO result back to it.
     */
    private SsoHandler ssoHandler;

    /**
     * Type of the share in flight (2010 to 2013), read by every asynchronous result path. A new
     * request overwrites it, so only one share is tracked at a time.
     */
    private int requestCode;

    /**
     * Registered against the current activity in attachActivity, and unregistered in onDestroy or
     * on the next attach.
     */
    private ShareResultReceiver resultReceiver;

    public static class ShareParams extends ShareRequest {
        /**
         * 分享错误时候的提示信息，默认为通用提示信息 Weibo not installed.
         */
        public String tip;
        /**
         * 是否显示分享错误时显示alert，默认为true,如果不为true,则通过回调返回提示信息
         */
        public boolean showToast = true;

        {
            // Clears the base request's checkInstalled flag for all Weibo share types. The image,
            // webpage and media handlers call isSinaAppInstalled themselves; the text handler
            // makes no such check.
            checkInstalled = false;
        }
    }

    public static class ImageShareParams extends ShareParams {
        public String imageFilePath;
        public Bitmap bitmap;

        @Override
        protected int getType() {
            return 2010;
        }
    }

    public static class WebpageShareParams extends ShareParams {
        public String title;
        public Bitmap thumb;
        public String description;
        public String url;
        @Override
        protected int getType() {
            return 2011;
        }
    }

    public static class MediaShareParams extends ShareParams {

        public String title;
        public Bitmap thumb;
        public String description;
        public String url;
        public int width;
        public String extra;

        @Override
        protected int getType() {
            return 2012;
        }
    }

    public static class TextShareParams extends ShareParams {
        public String videoPath;

        @Override
        protected int getType() {
            return 2013;
        }
    }

    public static class AuthParams extends AuthRequest {
        /**
         * 分享错误时候的提示信息，默认为通用提示信息 Weibo not installed.
         */
        public String tip;
        /**
         * 是否显示分享错误时显示alert，默认为true,如果不为true,则通过回调返回提示信息
         */
        public boolean showToast = true;
    }

    /**
     * buildAuthInfo fills the static cache as a side effect, so only the first instance built with
     * an activity installs the SDK this way.
     */
    public PlatformWeiboSSOShare(Activity activity) {
        super(activity);
        if (authInfo == null) {
            AuthInfo authInfo = buildAuthInfo();
            WbSdk.install(activity.getApplicationContext(), authInfo);
        }
    }

    /**
     * True only when the SDK finds Weibo app info and reports it legal; null info counts as not
     * installed.
     */
    public static boolean isSinaAppInstalled(Context context) {
        WbAppInfo appInfo = WeiboAppManager.getInstance(context).getWbAppInfo();
        return appInfo != null && appInfo.isLegal();
    }

    /**
     * Reads the config through getConfig, and an empty scope falls back to the fixed default list.
     * With no activity nothing is built, and null is returned while the cache is empty.
     */
    private AuthInfo buildAuthInfo() {
        if(authInfo== null){
            final PlatformSinaWeiboConfig config = (PlatformSinaWeiboConfig) getConfig();
            String scope = config.getScope();
            if (TextUtils.isEmpty(scope)) {
                scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write";
            }
            if(getActivity() != null){
                authInfo = new AuthInfo(getActivity().getApplicationContext(), config.getAppKey(), config.getRediretUrl(), scope);
            }
        }
        return authInfo;
    }

    /**
     * Static alternative that needs only a Context. It loads the config through PlatformManager
     * and installs the SDK with a fresh AuthInfo, leaving the authInfo cache untouched.
     */
    public static void initSdk(final Context context) {
        if (!sdkInstalled){
            final PlatformSinaWeiboConfig config = (PlatformSinaWeiboConfig) PlatformManager.getConfig(context, PlatformWeiboSSOShare.class);
            String scope = config.getScope();
            if (TextUtils.isEmpty(scope)) scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write";
            AuthInfo authInfo = new AuthInfo(context, config.getAppKey(), config.getRediretUrl(), scope);
            WbSdk.install(context, authInfo);
            sdkInstalled = true;
        }
    }

    /**
     * If getShareHandler yields null, the message is dropped and no result is reported.
     */
    private void sendMessage(WeiboMultiMessage weiboMessage) {
        WbShareHandler shareHandler = getShareHandler();
        if(shareHandler != null) {
            shareHandler.shareMessage(weiboMessage, false);
        }
    }

    /**
     * Needs at least one of text, imagePath or videoPath, otherwise it reports -1004. No install
     * check is made here. A video path wins over an image path: with both set, only the video is
     * attached.
     */
    private void handleTextShare(TextShareParams shareParams) {
        //检测参数
        if (!(!TextUtils.isEmpty(shareParams.text)
                || !TextUtils.isEmpty(shareParams.imagePath)
                || !TextUtils.isEmpty(shareParams.videoPath)
        )) {
            SNSLog.error("params error text = " + shareParams.text + " imagePath = " + shareParams.imagePath + " videoPath = " + shareParams.videoPath);
            sendResult(shareParams.getType(), PlatformResult.create(getActivity(), -1004), shareParams.callback);
            return;
        }

        // Sent before the message, so the listener sees -1001 ahead of any final result for this
        // type.
        sendResult(shareParams.getType(), new PlatformResult(-1001, ""), shareParams.callback);

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(shareParams.text)) {
            weiboMessage.textObject = WeiboMessageObjects.textObject(shareParams.text);
        }
        if(!TextUtils.isEmpty(shareParams.videoPath)){
            weiboMessage.videoSourceObject = WeiboMessageObjects.videoObject(shareParams.videoPath);
        }else if(!TextUtils.isEmpty(shareParams.imagePath)){
            weiboMessage.imageObject = WeiboMessageObjects.imageObject(shareParams.imagePath);
        }
        sendMessage(weiboMessage);
    }

    /**
     * Requires a non-empty title and a valid thumb bitmap, otherwise it reports -1004. If Weibo is
     * missing, the tip defaults to the share_uninstalled_sina string. With showToast it is only
     * toasted and no result is sent; when showToast is false it is returned as -1006.
     */
    private void handleMediaShare(MediaShareParams shareParams) {
        // 检测参数
        if (TextUtils.isEmpty(shareParams.title)
                || !SNSUtil.isBitmapValid(shareParams.thumb)) {
            SNSLog.error("params error" + shareParams.title + " thumbImg:" + SNSUtil.isBitmapValid(shareParams.thumb));
            sendResult(shareParams.getType(), PlatformResult.create(getActivity(), -1004), shareParams.callback);
            return;
        }

        if (!isSinaAppInstalled(getActivity())) {
            if (TextUtils.isEmpty(shareParams.tip)) {
                shareParams.tip = getActivity().getString(R.string.share_uninstalled_sina);
            }
            if (shareParams.showToast) {
                Toast.makeText(getActivity(), shareParams.tip, Toast.LENGTH_SHORT).show();
            } else {
                sendResult(shareParams.getType(), new PlatformResult(-1006, shareParams.tip), shareParams.callback);
            }
        } else {
            sendResult(shareParams.getType(), new PlatformResult(-1001, ""), shareParams.callback);
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            if (!TextUtils.isEmpty(shareParams.text)) {
                weiboMessage.textObject = WeiboMessageObjects.textObject(shareParams.text);
            }
            String targetUrl = shareParams.url;
            // Builds the media object from url, description, width, thumb and extra; text, if
            // present, travels as a separate text object.
            weiboMessage.mediaObject = WeiboMessageObjects.createMediaObject(
                    targetUrl,
                    shareParams.description,
                    shareParams.width,
                    shareParams.thumb,
                    targetUrl,
                    shareParams.extra);

            sendMessage(weiboMessage);
        }
    }

    /**
     * Accepts text alone, a valid bitmap, or a file path; with all three missing it reports -1004.
     * The not-installed path behaves as in handleMediaShare.
     */
    private void handleImageShare(ImageShareParams shareParams) {
        // 检测参数
        if (!(!TextUtils.isEmpty(shareParams.text)
                || SNSUtil.isBitmapValid(shareParams.bitmap)
                || !TextUtils.isEmpty(shareParams.imageFilePath)
        )) {
            SNSLog.error("params error empty: text and bitmap and image path.");
            sendResult(shareParams.getType(), PlatformResult.create(getActivity(), -1004), shareParams.callback);
            return;
        }

        if (!isSinaAppInstalled(getActivity())) {
            if (TextUtils.isEmpty(shareParams.tip)) {
                shareParams.tip = getActivity().getString(R.string.share_uninstalled_sina);
            }
            if (shareParams.showToast) {
                Toast.makeText(getActivity(), shareParams.tip, Toast.LENGTH_SHORT).show();
            } else {
                sendResult(shareParams.getType(), new PlatformResult(-1006, shareParams.tip), shareParams.callback);
            }
        } else {
            sendResult(shareParams.getType(), new PlatformResult(-1001, ""), shareParams.callback);
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            if (!TextUtils.isEmpty(shareParams.text)) {
                weiboMessage.textObject = WeiboMessageObjects.textObject(shareParams.text);
            }
            // A file path takes precedence over the bitmap; with both set, only the path is sent.
            if (!TextUtils.isEmpty(shareParams.imageFilePath)) {
                weiboMessage.imageObject = WeiboMessageObjects.imageObject(shareParams.imageFilePath);
            } else if (SNSUtil.isBitmapValid(shareParams.bitmap)){
                weiboMessage.imageObject = WeiboMessageObjects.bitmapImageObject(shareParams.bitmap);
            }

            sendMessage(weiboMessage);
        }
    }

    /**
     * Same validation and not-installed handling as handleMediaShare; the webpage object carries
     * url, description, title and thumb.
     */
    private void handleWebpageShare(WebpageShareParams shareParams) {
        // 检测参数
        if (TextUtils.isEmpty(shareParams.title)
                || !SNSUtil.isBitmapValid(shareParams.thumb)) {
            SNSLog.error("params error" + shareParams.title + " thumbImg:" + SNSUtil.isBitmapValid(shareParams.thumb));
            sendResult(shareParams.getType(), PlatformResult.create(getActivity(), -1004), shareParams.callback);
            return;
        }

        if (!isSinaAppInstalled(getActivity())) {
            if (TextUtils.isEmpty(shareParams.tip)) {
                shareParams.tip = getActivity().getString(R.string.share_uninstalled_sina);
            }
            if (shareParams.showToast) {
                Toast.makeText(getActivity(), shareParams.tip, Toast.LENGTH_SHORT).show();
            } else {
                sendResult(shareParams.getType(), new PlatformResult(-1006, shareParams.tip), shareParams.callback);
            }
        } else {
            sendResult(shareParams.getType(), new PlatformResult(-1001, ""), shareParams.callback);
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            if (!TextUtils.isEmpty(shareParams.text)) {
                weiboMessage.textObject = WeiboMessageObjects.textObject(shareParams.text);
            }
            weiboMessage.mediaObject = WeiboMessageObjects.createWebpageObject(
                    shareParams.url,
                    shareParams.description,
                    shareParams.title,
                    shareParams.thumb);

            sendMessage(weiboMessage);
        }
    }

    /**
     * Double-checked lazy creation: registerApp runs before the field is assigned, so no caller
     * sees an unregistered handler. The handler is bound to the activity current at creation,
     * which is why attachActivity clears it.
     */
    public WbShareHandler getShareHandler(){
        if(shareHandler == null){
            synchronized (this){
                if(shareHandler == null){
                    WbShareHandler shareHandler = new WbShareHandler(getActivity());
                    shareHandler.registerApp();
                    this.shareHandler = shareHandler;
                }
            }
        }
        return shareHandler;
    }

    /**
     * Ignores the code and just ends the current share.
     */
    @Override public void onActivityDestroy(int requestCode) {
        finishShare();
    }

    /**
     * The four parameter classes are siblings, so the instanceof order does not matter, and any
     * other request type is ignored with no result. requestCode is set before the handler runs
     * because the callbacks that follow read it.
     */
    @Override protected void handleRequest(ShareRequest request) {
        if (request instanceof ImageShareParams) {
            ImageShareParams imageShareParams = (ImageShareParams) request;
            requestCode = imageShareParams.getType();
            handleImageShare(imageShareParams);
        } else if (request instanceof WebpageShareParams) {
            WebpageShareParams webpageShareParams = (WebpageShareParams) request;
            requestCode = webpageShareParams.getType();
            handleWebpageShare(webpageShareParams);
        } else if (request instanceof MediaShareParams) {
            MediaShareParams mediaShareParams = (MediaShareParams) request;
            requestCode = mediaShareParams.getType();
            handleMediaShare(mediaShareParams);
        } else if (request instanceof TextShareParams) {
            TextShareParams textShareParams = (TextShareParams) request;
            requestCode = textShareParams.getType();
            handleTextShare(textShareParams);
        }
    }

    @Override public int[] getPlatformIds() {
        return platformIds;
    }

    /**
     * Success and failure both report against the stored requestCode and then end the share;
     * failure uses -1011 with the share_fail text.
     */
    @Override
    public void onWbShareSuccess() {
        notifyResult(requestCode, PlatformResult.create(getActivity(), 0));
        finishShare();
    }

    @Override public void onWbShareFail() {
        notifyResult(requestCode, new PlatformResult(-1011, getActivity().getString(R.string.share_fail)));
        finishShare();
    }

    @Override public void onWbShareCancel() {
        cancelRequest(requestCode);
        finishShare();
    }

    /**
     * Reports whether a Weibo session is stored, not whether the Weibo app is present;
     * isSinaAppInstalled answers that.
     */
    @Override public boolean isInstalled() {
        return SinaSessionStore.hasSession(getActivity());
    }

    @Override public void finishShare() {
        super.finishShare();
    }

    /**
     * Reads the volatile field once, so both checks use the same handler. Any SSO handler receives
     * every result, while the share handler only sees requestCode 1.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WbShareHandler shareHandler = this.shareHandler;
        SNSLog.debug("onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode+" data:"+data +" mSsoHandler:"+ssoHandler+",mWbShareHandler:"+shareHandler);
        if(ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if ( shareHandler != null) {
            if(requestCode == 1){
                shareHandler.doResultIntent(data, this);
            }
        }
    }

    /**
     * Share results may also arrive as a new intent; they are passed on only when a share handler
     * exists.
     */
    @Override public void onNewIntent(Intent intent) {
        SNSLog.debug("onNewIntentResult");

        WbShareHandler shareHandler = this.shareHandler;
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, this);
        }
    }

    /**
     * Does nothing when the platform is inactive or the request is not AuthParams. A missing Weibo
     * app is handled as in the share handlers, except that notifyResult reports under the
     * request's own type. Otherwise an SsoHandler is created and kept so that onActivityResult can
     * forward to it.
     */
    @Override protected void handleAuth(final AuthRequest request, final AuthCallback callback) {
        if (!isActive()) return;
        if(request instanceof AuthParams){
            AuthParams shareParams = (AuthParams) request;
            if (!isSinaAppInstalled(getActivity())) {
                if (TextUtils.isEmpty(shareParams.tip)) {
                    shareParams.tip = getActivity().getString(R.string.share_uninstalled_sina);
                }
                if (shareParams.showToast) {
                    Toast.makeText(getActivity(), shareParams.tip, Toast.LENGTH_SHORT).show();
                } else {
                    notifyResult(shareParams.getType(), new PlatformResult(-1006, shareParams.tip));
                }
            } else {
                ssoHandler = new SsoHandler(getActivity());
                ssoHandler.authorize(new WbAuthListener() {
                    @Override
                    public void onSuccess(final Oauth2AccessToken token) {
                        SNSLog.debug("onComplete");
                        if (!isActive()) return;
                        // The raw token is persisted through the SDK keeper before any validity
                        // check.
                        AccessTokenKeeper.writeAccessToken(getActivity(), token);
                        //获取token，uid，过期时间
                        String accessToken = token.getToken();
                        String expiresTime = String.valueOf(token.getExpiresTime());
                        String uId = token.getUid();
                        String refreshToken = token.getRefreshToken();
                        Bundle tokenOtherData = token.getBundle();
                        String userName = tokenOtherData.getString("userName");

                        // Rebuilds a token from the token string and expiry, then sets the refresh
                        // token and the numeric expiry again before testing isSessionValid.
                        Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken(accessToken, expiresTime);
                        oauth2AccessToken.setRefreshToken(refreshToken);
                        oauth2AccessToken.setExpiresTime(token.getExpiresTime());
                        if (oauth2AccessToken.isSessionValid()) {
                            // 保存 Token
                            SinaSessionStore.saveToken(getActivity(), oauth2AccessToken, uId);
                            if(userName != null){
                                SinaSessionStore.saveUserName(getActivity(), userName);
                            }
                            // 65537 为授权类型
                            notifyResult(65537, new PlatformResult(0, getActivity().getString(R.string.login_success)));
                            if (callback != null)
                                callback.onComplete();
                        } else {
                            // An invalid session only shows a long toast, with any code from the
                            // bundle appended. Neither notifyResult nor the callback runs, so the
                            // caller gets no result.
                            String code = tokenOtherData.getString("code");
                            String message = getActivity().getString(R.string.weibosdk_demo_toast_auth_failed);
                            if (!TextUtils.isEmpty(code)) {
                                message = message + "\nObtained the code: " + code;
                            }
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void cancel() {
                        SNSLog.debug("onCancel");
                        if (!isActive()) return;
                        // Cancel is reported under 65537. The callback passed to handleAuth runs
                        // only on a valid session, never on cancel or failure.
                        cancelRequest(65537);
                    }

                    @Override
                    public void onFailure(WbConnectErrorMessage errorMessage) {
                        SNSLog.debug("onWeiboException");
                        if (!isActive()) return;
                        notifyResult(65537,
                                new PlatformResult(-1006,
                                        errorMessage.getErrorMessage()));
                    }
                });
            }
        }
    }

    @Override
    protected void cancelAuth(AuthCallback callback) {
    }

    /**
     * Clears the share handler under the same lock getShareHandler uses. It then unregisters the
     * receiver through the context it was registered with, and keeps the reference if
     * unregistering throws.
     */
    @Override public void onDestroy() {
        if(shareHandler != null){
            synchronized (this){
                shareHandler = null;
            }
        }

        if (resultReceiver == null) return;
        try {
            resultReceiver.context.unregisterReceiver(resultReceiver);
            resultReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the broadcast sent by WeiboBaseActivity: errCode 0 is success, 1 cancel and 2
     * failure, each reported under the stored requestCode.
     */
    class ShareResultReceiver extends BroadcastReceiver {
        private final Context context;

        private ShareResultReceiver(Context context) {
            this.context = context;
        }

        @Override public void onReceive(Context context, Intent intent) {
            if (!isActive()) return;
            String packageName = intent.getStringExtra("package");
            String curPackageName = SNSUtil.getPackageName(context);
            SNSLog.debug("Weibo receiver:"+packageName+" curPack:"+curPackageName);
            // Drops broadcasts whose package extra is missing or differs from this app's package.
            if (TextUtils.isEmpty(packageName) || !packageName.equals(curPackageName)) return;
            // A missing errCode reads as -1 and falls to the default branch, which reports -1006.
            int errCode = intent.getIntExtra("errCode", -1);
            String errMsg = intent.getStringExtra("errMsg");
            SNSLog.info("Weibo Receiver running errCode:" + errCode + " errMsg:" + errMsg);
            switch (errCode) {
                case 0:
                    notifyResult(requestCode, PlatformResult.create(context, 0));
                    break;
                case 1:
                    cancelRequest(requestCode);
                    break;
                case 2:
                    notifyResult(requestCode, new PlatformResult(-1011, context.getString(R.string.share_fail)));
                    break;
                default:
                    notifyResult(requestCode, PlatformResult.create(context, -1006));
                    break;
            }
        }
    }

    /**
     * Ends any pending share, then moves the receiver to the new activity. The old receiver is
     * unregistered through the context it was registered on, with failures only printed, before a
     * new one is registered on this activity.
     */
    @Override public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        finishShare();
        IntentFilter filter = new IntentFilter("com.renvozo.libmtsns.Weibo.MessageFilter");
        if (resultReceiver != null) {
            try {
                resultReceiver.context.unregisterReceiver(resultReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resultReceiver = new ShareResultReceiver(activity);
        // On Android 13 and above, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from
        // this app; below it, the manifest's signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(resultReceiver, filter,
                    activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // Drops the handler built for the previous activity, so the next getShareHandler creates
        // one for this activity.
        if (shareHandler != null) {
            synchronized (this) {
                shareHandler = null;
            }
        }
    }
}
