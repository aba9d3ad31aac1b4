/*
 * Connects a shared social-sharing framework to the Facebook SDK: it logs in, fetches the user's
 * profile, opens share dialogs for links, photos and videos, and reports each outcome to
 * listeners. A share request enters through doShare, which stores it as the pending request and
 * then either starts a share dialog or starts authorization. After a successful login the stored
 * request is replayed. Login and profile requests run through cancellable wrappers kept under one
 * key, 65537, so a new request cancels the one still running. Every SDK callback depends on
 * onActivityResult forwarding activity results to the shared CallbackManager.
 */
package com.renvozo.libmtsns.Facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.WebDialog;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.renvozo.libmtsns.Facebook.model.FacebookUser;
import com.renvozo.libmtsns.Facebook.store.FacebookUserStore;
import com.renvozo.libmtsns.common.toast.ToastHelper;
import com.renvozo.libmtsns.core.result.PlatformResult;
import com.renvozo.libmtsns.framwork.i.BasePlatform;
import com.renvozo.libmtsns.framwork.i.PlatformListener;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SnsUtils;
import android.graphics.BitmapFactory;
import com.renvozo.library.util.ui.toast.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class PlatformFacebook extends BasePlatform {

    /**
     * Action code of the share dialog most recently opened; ShareCallback reports its result under
     * this code. It is -1 until the first dialog is shown.
     */
    public int requestCode = -1;
    /**
     * Message shown or reported when the Facebook app is missing. It is set from the pending share
     * before each dialog, and filled with a default string only while it is empty.
     */
    private String uninstallMessage;
    private CallbackManager callbackManager;
    /**
     * The share request last passed to doShare. It stays set after authorization so a successful
     * login can replay it.
     */
    private ShareParams pendingParams;
    /**
     * Wrappers for running login or profile requests, keyed by request kind; only key 65537 is
     * used here.
     */
    private SparseArray<CallbackWrapper> pendingCallbacks = new SparseArray<CallbackWrapper>();
    ShareCallback shareCallback;
    public boolean showToast = true;
    /**
     * Format with seconds precision, used both to write and to parse the stored "oldtime" value.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Time this instance was created. ShareCallback stores this value as "oldtime", not the time
     * the share completes.
     */
    public final String currentTime;

    public PlatformFacebook(Activity activity) {
        super(activity);
        // The app id is set before sdkInitialize so the SDK starts with the configured key.
        FacebookSdk.setApplicationId(((PlatformFacebookConfig) getPlatformConfig()).getAppKey());
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        WebDialog.setWebDialogTheme(R.style.sns_progressdialog);
        currentTime = simpleDateFormat.format(new Date());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("FACEBOOK", Context.MODE_PRIVATE);
        // When nothing is stored, the current time is the default, so a first run compares the
        // present time with itself.
        String oldtime = sharedPreferences.getString("oldtime", simpleDateFormat.format(new Date()));
        try {
            //false:判断时间离当前时间超过一小时
            isWithinOneHour(oldtime, currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any wrapper already stored under the same key before replacing it. For example, a
     * second login started while the first is still open makes the first report a cancel; anything
     * the SDK later sends to it is ignored.
     */
    private void putCallback(int what, CallbackWrapper callback) {
        CallbackWrapper old = pendingCallbacks.get(what);
        if (old != null) {
            old.cancel();
        }
        pendingCallbacks.put(what, callback);
    }

    /**
     * Starts an SDK login and reports the outcome through notifyStatus under 65537. The afresh
     * argument is not read.
     */
    private void loginWithPermissions(final AuthorizeCallback complete, final Collection<String> permissions, boolean afresh, final boolean publish) {
        // 验证是否有安装
        if (!checkFacebookInstalled()) {
            return;
        }

        final Set<String> permissionSet;
        // Publish mode filters the requested scopes to publish permissions. Read mode filters them
        // to read permissions, and when none remain it skips the login and fetches the profile at
        // once.
        if (publish) {
            permissionSet = FacebookUtils.getPublishPermissions(permissions);
        } else {
            permissionSet = FacebookUtils.getReadPermissions(permissions);
            // 没有需要申请的读取权限时，直接获取用户信息
            if (permissionSet.isEmpty()) {
                requestUserInfo(complete, true);
                return;
            }
        }

        CallbackWrapper callback = new CallbackWrapper<LoginResult>(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (!isActivityValid()) {
                    return;
                }
                AccessToken token = AccessToken.getCurrentAccessToken();
                // The SDK's current token is checked, not the token in loginResult. An expired or
                // missing token ends the callback without reporting anything.
                boolean isValid = token != null && !token.isExpired();
                if (isValid) {
                    // toast is false here, so the profile fetch reports no success itself; the
                    // success status just below covers it.
                    requestUserInfo(complete, false);
                    notifyStatus(65537, new PlatformResult(0, getActivity().getString(R.string.login_success)));
                    if (showToast) {
                        ToastUtils.showToast("登陆成功");
                    }
                    // Replays the share that was waiting for this login, chosen by the request's
                    // runtime type.
                    if (pendingParams != null) {
                        if (pendingParams instanceof PhotoShareParams) {
                            sharePhoto((PhotoShareParams) pendingParams);
                        } else if (pendingParams instanceof LinkShareParams) {
                            shareLink((LinkShareParams) pendingParams);
                        } else if (pendingParams instanceof VideoShareParams) {
                            shareVideo((VideoShareParams) pendingParams);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                notifyStatus(65537, new PlatformResult(-1008, activity.getString(R.string.login_cancel)));
            }

            @Override
            public void onError(FacebookException exception) {
                SNSLog.debug(" exception? " + (exception != null ? exception.getMessage() + " class:(" + exception.getClass() + ")" : " null "));
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (exception instanceof FacebookOperationCanceledException) {
                    String exMessage = exception.getMessage();
                    // A cancel whose message mentions publish permissions shows a hint and
                    // restarts the same login on the UI thread. Any other cancel is reported as
                    // -1008.
                    if (exMessage != null && exMessage.contains("publish permissions")) {
                        ToastHelper.init(activity);
                        ToastHelper.show(R.string.sns_authorize_need);
                        loginOnUiThread(complete, permissions, publish);
                    } else {
                        notifyStatus(65537, new PlatformResult(-1008,
                                activity.getString(R.string.login_cancel)));
                    }
                } else if (isNetworkError(exception)) {
                    notifyStatus(65537, new PlatformResult(-1005,
                            activity.getString(R.string.com_facebook_network_error)));
                } else {
                    notifyStatus(65537, new PlatformResult(-1006, exception.getMessage()));
                }
            }
        }) {
            // Removes this wrapper from pendingCallbacks before any result is delivered, so a
            // finished login can no longer be cancelled through cancel(65537).
            @Override
            public void onBeforeCallback() {
                pendingCallbacks.remove(65537);
            }
        };
        putCallback(65537, callback);
        LoginManager.getInstance().registerCallback(getCallbackManager(), callback);
        // The computed permission set is passed to the publish-permissions login whatever the
        // value of publish.
        LoginManager.getInstance().logInWithPublishPermissions(getContext(), permissionSet);
    }

    @Override
    protected void doShare(ShareParams params) {
        // Stored before any check so that checkFacebookInstalled can report a missing app to this
        // request's listener.
        pendingParams = params;
        boolean isLogin = isActivityValid();
        if (!isLogin) {
            return;
        }

        // Only link, video and timed requests copy their showToast flag. Photo requests keep the
        // current value, and any other request type is ignored.
        if (pendingParams instanceof PhotoShareParams) {
            // 图片分享不改变 showToast
        } else if (pendingParams instanceof TimedShareParams) {
            TimedShareParams timedShareParams = (TimedShareParams) pendingParams;
            showToast = timedShareParams.showToast;
            // Timed requests only check the login state. They return here without opening a
            // dialog.
            shareWithInterval((TimedShareParams) pendingParams);
            return;

        } else if (pendingParams instanceof LinkShareParams) {
            showToast = ((LinkShareParams) pendingParams).showToast;
        } else if (pendingParams instanceof VideoShareParams) {
            showToast = ((VideoShareParams) pendingParams).showToast;
        } else {
            return;
        }
        resumePendingShare();
    }

    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    private ShareCallback getShareCallback(ShareParams params) {
        // The callback is reused only for the very same params instance (identity comparison). Any
        // other request gets a new callback, so results reach that request's listener.
        if (shareCallback == null || shareCallback.shareParams != params) {
            shareCallback = new ShareCallback(params);
        }
        return shareCallback;
    }

    /**
     * Splits the configured scope on commas without trimming, so "a, b" gives "a" and " b". An
     * empty or null scope gives null, not an empty list.
     */
    private List<String> getScopeList() {
        String scope = ((PlatformFacebookConfig) getPlatformConfig()).getScope();
        List<String> permissions = null;
        if (!TextUtils.isEmpty(scope)) {
            permissions = Arrays.asList(scope.split(","));
        }
        return permissions;
    }

    /**
     * 执行待处理的分享请求
     */
    private void resumePendingShare() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean isInstall = checkFacebookInstalled();
        if (!isInstall) {
            return;
        }

        // A missing stored user starts authorization; pendingParams stays set, so the login
        // success handler replays the share.
        FacebookUser user = FacebookUserStore.readUser(activity);
        if (user == null) {
            // 获取不到用户信息
            authorize(null);
            return;
        }
        if (pendingParams != null) {
            if (pendingParams instanceof PhotoShareParams) {
                // The share's own text becomes the message used if the app turns out to be missing
                // later; for videos the title is used.
                uninstallMessage = ((PhotoShareParams) pendingParams).shareMessage;
                sharePhoto((PhotoShareParams) pendingParams);
            } else if (pendingParams instanceof LinkShareParams) {
                uninstallMessage = ((LinkShareParams) pendingParams).shareMessage;
                shareLink((LinkShareParams) pendingParams);
            } else if (pendingParams instanceof VideoShareParams) {
                uninstallMessage = ((VideoShareParams) pendingParams).videoTitle;
                shareVideo((VideoShareParams) pendingParams);
            }
        }
    }

    /**
     * 一小时分享
     */
    private void shareWithInterval(TimedShareParams pendingParams) {

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        boolean isInstall = checkFacebookInstalled();
        if (!isInstall) {
            return;
        }

        // Checks whether the stored user is older than the configured user interval. If so, the
        // stored user is cleared, -1002 is reported to the request's listener and a new login
        // starts.
        boolean needLogin = FacebookUserStore.isExpired(activity, ((PlatformFacebookConfig) getPlatformConfig()).getUserInterval());
        if (needLogin) {
            FacebookUserStore.clear(activity);
            notifyResult(pendingParams.getAction(), PlatformResult.create(activity, -1002), pendingParams.listener);
            authorize(null);
        } else {
            FacebookUser ustatus = FacebookUserStore.readUser(activity);
            if (ustatus == null) {
                // 获取不到用户信息
                notifyResult(pendingParams.getAction(), PlatformResult.create(activity, -1002), pendingParams.listener);
                authorize(null);
                return;
            }
            // A valid stored user is reported with result 0 and passed along with the result.
            notifyResult(pendingParams.getAction(), PlatformResult.create(activity, 0), pendingParams.listener, ustatus);
        }
    }

    /**
     * 清除缓存后直接申请publish权限登录
     */
    private void loginAndShare(AuthorizeCallback complete, boolean afresh) {
        if (!isActivityValid()) {
            return;
        }
        // Clears the stored user first, so nothing left from an earlier login remains while the
        // new login runs.
        FacebookUserStore.clear(getContext());
        loginWithPermissions(complete, getScopeList(), false, true);
    }

    private void loginOnUiThread(final AuthorizeCallback complete, final Collection<String> permissions, final boolean publish) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it can be reached from an SDK error callback; it
                // passes afresh as true.
                loginWithPermissions(complete, permissions, true, publish);
            }
        });
    }

    /**
     * Fetches the "me" profile with the current access token and stores it. When toast is true,
     * success or failure is reported as a status under 65537. complete runs only after the profile
     * has been parsed and saved.
     */
    private void requestUserInfo(final AuthorizeCallback complete, final boolean toast) {
        // -1009 marks the start of the request and -1010, sent when the response arrives, marks
        // its end.
        notifyStatus(65537, new PlatformResult(-1009, ""));

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A current access token is required here; the token string is saved before the profile
        // request is sent.
        FacebookUserStore.saveAccessToken(getContext(), accessToken.getToken());

        final Utility.GraphMeRequestWithCacheCallback callback = new Utility.GraphMeRequestWithCacheCallback() {
            @Override
            public void onSuccess(JSONObject userInfo) {
                SNSLog.debug("executeMeRequestAsync ---- onCompleted:" + userInfo);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // A response counts as a user only if it has a non-empty "name". The name is saved
                // even if parsing or saving the full JSON fails afterwards.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.optString("name"))) {
                    String userName = userInfo.optString("name");
                    FacebookUserStore.saveUserName(activity, userName);
                    String json = userInfo.toString();
                    FacebookUser uinfo = FacebookUserStore.parseUser(json);
                    if (uinfo != null && FacebookUserStore.saveUserJson(activity, json)) {
                        if (toast) {
                            notifyStatus(65537, new PlatformResult(0, activity.getString(R.string.login_success)));
                        }
                        if (complete != null) {
                            complete.onComplete();
                        }
                    } else {
                        if (toast) {
                            notifyStatus(65537, new PlatformResult(-1006, activity.getString(R.string.login_fail)));
                        }
                    }
                } else {
                    if (toast) {
                        notifyStatus(65537, new PlatformResult(-1006, activity.getString(R.string.login_fail)));
                    }
                }
            }

            @Override
            public void onFailure(FacebookException exception) {
                if (toast) {
                    // The failure is mapped by handleShareError with no listener, so it only goes
                    // through notifyResult under 65537.
                    handleShareError(65537, exception, null, false);
                }
            }
        };

        Bundle parameters = new Bundle(1);
        // Limits the profile response to these five fields.
        parameters.putString("fields", "name,location,id,gender,link");

        CallbackWrapper callbackWrapper = new CallbackWrapper<JSONObject>(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                notifyStatus(65537, new PlatformResult(-1010, ""));
                // The entry is removed before the response is handled, so a late cancel(65537)
                // does not reach a finished request.
                pendingCallbacks.remove(65537);
                if (response.getError() != null) {
                    callback.onFailure(response.getError().getException());
                } else {
                    JSONObject user = response.getJSONObject();
                    callback.onSuccess(user);
                }
            }
        });
        // Registered before executeAsync, so a later login or logout can cancel it while it is in
        // flight.
        putCallback(65537, callbackWrapper);
        GraphRequest request =
                new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "me",
                        parameters,
                        HttpMethod.GET,
                        callbackWrapper);
        request.executeAsync();
    }

    private void shareLink(LinkShareParams pendingParams) {
        // Every link share carries this fixed hashtag text; linkUrl is the only value taken from
        // the request.
        ShareHashtag shareHashtag = new ShareHashtag.Builder()
                .setHashtag("<font color=\\\"#cbccd1\\\"><small>请输入密码</small></font>\n\n\n#meitu")
                .build();
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(pendingParams.linkUrl))
                .setShareHashtag(shareHashtag)
                .build();
        ShareDialog dialog = new ShareDialog(getActivity());
        // requestCode must be set before the dialog opens, because the shared ShareCallback reads
        // it when the result arrives.
        requestCode = pendingParams.getAction();
        // Registering with the shared CallbackManager is what lets onActivityResult route the
        // dialog result to ShareCallback.
        dialog.registerCallback(getCallbackManager(), getShareCallback(pendingParams));
        dialog.show(content);
    }

    private void sharePhoto(PhotoShareParams pendingParams) {
        // An empty image path is reported as -1030 to the listener, and no dialog is opened.
        if (TextUtils.isEmpty(pendingParams.imagePath)) {
            notifyResult(pendingParams.getAction(), PlatformResult.create(getContext(), -1030), pendingParams.listener);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(pendingParams.imagePath);
        StringBuilder hashtagName = new StringBuilder();
        // The hashtag follows three newlines. With no hashtag the builder gets an empty string, so
        // a ShareHashtag is always attached.
        if (!TextUtils.isEmpty(pendingParams.hashtag)) {
            hashtagName.append("\n\n\n").append(pendingParams.hashtag);
        }
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtagName.toString()).build())
                .build();
        ShareDialog dialog = new ShareDialog(getActivity());
        requestCode = pendingParams.getAction();
        dialog.registerCallback(getCallbackManager(), getShareCallback(pendingParams));
        dialog.show(content);
    }

    private void shareVideo(VideoShareParams pendingParams) {
        // The video file is turned into a content Uri by SnsUtils; videoPath is used as given.
        Uri uri = SnsUtils.getFileUri(getContext(), null, new File(pendingParams.videoPath));
        StringBuilder hashtagName = new StringBuilder();
        if (!TextUtils.isEmpty(pendingParams.hashtag)) {
            hashtagName.append("\n\n\n").append(pendingParams.hashtag);
        }

        ShareVideo shareVideo = new ShareVideo.Builder()
                .setLocalUrl(uri)
                .build();

        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(shareVideo)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtagName.toString()).build())
                .build();
        ShareDialog dialog = new ShareDialog(getActivity());
        requestCode = pendingParams.getAction();
        dialog.registerCallback(getCallbackManager(), getShareCallback(pendingParams));
        dialog.show(content);
    }

    @Override
    public int[] getRequestCodes() {
        // Request codes come from PlatformFacebookSSOShare; the framework uses them to decide
        // which activity results reach onActivityResult.
        return PlatformFacebookSSOShare.REQUEST_CODES;
    }

    /**
     * Turns share dialog results into notifyResult calls to the listener of the params it was
     * built for, under the current requestCode.
     */
    class ShareCallback implements FacebookCallback<Sharer.Result> {

        private ShareParams shareParams;

        ShareCallback(ShareParams shareParams) {
            this.shareParams = shareParams;
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            // Success is reported with code -1001 and a fixed message. Only this path writes
            // "oldtime", which the constructor reads again on a later run.
            PlatformFacebook.this.notifyResult(requestCode, new PlatformResult(-1001, "分享成功"), shareParams.listener);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("FACEBOOK", Context.MODE_PRIVATE).edit();
            editor.putString("oldtime", currentTime);
            editor.apply();
        }

        @Override
        public void onCancel() {
            PlatformFacebook.this.notifyResult(requestCode, PlatformResult.create(getContext(), -1008), shareParams.listener);
        }

        @Override
        public void onError(FacebookException exception) {
            // Every share error is reported as -1011; the exception itself is not passed on.
            PlatformFacebook.this.notifyResult(requestCode, PlatformResult.create(getContext(), -1011), shareParams.listener);
        }
    }

    /**
     * 检测两个日期差,为负或大于一个小时，返回false
     */

    public boolean isWithinOneHour(String oldtime, String nowtime) throws Exception {
        Date oldtimeDate = simpleDateFormat.parse(oldtime);
        long diff = simpleDateFormat.parse(nowtime).getTime() - oldtimeDate.getTime();
        if (diff < 0) {
            return false;
        }
        // Dividing as a double keeps part-hours, so 59 min 59 s becomes about 0.9997 instead of 0.
        double hour = diff * 1.0 / (1000 * 60 * 60);
        return hour <= 1;
    }


    /**
     * Wraps either an SDK login callback or a Graph callback so it can be cancelled. After cancel,
     * every later call still runs onBeforeCallback but is not passed on.
     */
    class CallbackWrapper<RESULT> implements FacebookCallback<RESULT>, GraphRequest.Callback {
        private FacebookCallback<RESULT> facebookCallback;
        private GraphRequest.Callback graphCallback;
        private boolean cancelled = false;

        public CallbackWrapper(FacebookCallback<RESULT> facebookCallback) {
            this.facebookCallback = facebookCallback;
        }

        public CallbackWrapper(GraphRequest.Callback graphCallback) {
            this.graphCallback = graphCallback;
        }

        /**
         * onCancel runs before the flag is set, so the wrapped callback gets one cancel notice and
         * nothing after it.
         */
        public void cancel() {
            onCancel();
            cancelled = true;
        }

        /**
         * Hook that runs before every result, including results that arrive after cancel; the
         * login wrapper uses it to remove itself from pendingCallbacks.
         */
        public void onBeforeCallback() {

        }

        @Override
        public void onCancel() {
            onBeforeCallback();
            if (!cancelled && facebookCallback != null)
                facebookCallback.onCancel();
        }

        @Override
        public void onCompleted(GraphResponse response) {
            onBeforeCallback();
            if (!cancelled && graphCallback != null)
                graphCallback.onCompleted(response);
        }

        @Override
        public void onError(FacebookException error) {
            onBeforeCallback();
            if (!cancelled && facebookCallback != null)
                facebookCallback.onError(error);
        }

        @Override
        public void onSuccess(RESULT result) {
            onBeforeCallback();
            if (!cancelled && facebookCallback != null)
                facebookCallback.onSuccess(result);
        }
    }


    @Override
    protected void authorize(final AuthorizeCallback complete) {
        // Authorization always clears the stored user and asks for publish permissions using the
        // configured scope.
        loginAndShare(complete, true);
    }

    @Override
    public void fetchUserInfo() {
    }

    @Override
    public boolean ignoreAuthorize() {
        return true;
    }

    /**
     * 注销
     */
    @Override
    public void logout() {
        super.logout();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The size is read once, and the pending wrappers are cancelled before the stored user is
        // cleared and the SDK session is logged out.
        int size = pendingCallbacks.size();
        for (int i = 0; i < size; i++) {
            pendingCallbacks.valueAt(i).cancel();
        }
        FacebookUserStore.clear(activity);

        LoginManager.getInstance().logOut();
    }


    @Override
    public void cancel(int kind) {
        // Does nothing when no wrapper is stored for kind.
        CallbackWrapper callback = pendingCallbacks.get(kind);
        if (callback != null) {
            callback.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isLogin = isActivityValid();
        // Results are forwarded only after a login or share dialog has created the
        // CallbackManager.
        if (isLogin && callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean checkFacebookInstalled() {
        boolean isInstall = true;
        // Only state 1 counts as installed. When the app is missing, a toast is shown if showToast
        // is set. Otherwise -1006 goes to the pending share's listener under the pending share's
        // action.
        int result = SnsUtils.getAppInstallState(getContext(), "com.facebook.katana");
        if (result != 1) {
            isInstall = false;
            if (TextUtils.isEmpty(uninstallMessage)) {
                uninstallMessage = getContext().getString(R.string.share_uninstalled_facebook);
            }
            if (showToast) {
                Toast.makeText(getContext(), uninstallMessage, Toast.LENGTH_SHORT).show();
            } else if (pendingParams != null) {
                notifyResult(pendingParams.getAction(), new PlatformResult(-1006, uninstallMessage), pendingParams.listener);
            }
        }
        return isInstall;
    }

    /**
     * Maps an SDK exception to a result code: a cancel gives -1008, a connection problem gives
     * -1005, and anything else gives -1006 with the exception message. The what and isCancel
     * arguments are passed through or ignored as shown.
     */
    private void handleShareError(int what, FacebookException exception, PlatformListener param, boolean isCancel) {
        SNSLog.error("facebook error,message:" + exception.getMessage());
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (exception instanceof FacebookOperationCanceledException) {
            notifyResult(what, new PlatformResult(-1008, activity.getString(R.string.com_facebook_request_canceled)), param);
        } else if (isNetworkError(exception)) {
            notifyResult(what, new PlatformResult(-1005, activity.getString(R.string.com_facebook_network_error)), param);
        } else {
            notifyResult(what, new PlatformResult(-1006, exception.getMessage()), param);
        }
    }

    private boolean isNetworkError(FacebookException exception) {
        return exception != null && isNetworkErrorMessage(exception.getMessage());
    }

    /**
     * Network errors are found only by substring matches on the exception message; a null or empty
     * message never counts.
     */
    private boolean isNetworkErrorMessage(String message) {
        return !TextUtils.isEmpty(message) && (
                message.contains("CONNECTION_FAILURE") ||
                        message.contains("Connection timed out") ||
                        message.contains("could not construct request body") ||
                        message.contains("java.net.ConnectException") ||
                        message.contains("java.net.UnknownHostException")
        );
    }



    /**
     * Photo share request with action code 6002. It has no showToast flag, so doShare leaves the
     * current setting unchanged.
     */
    public static class PhotoShareParams extends BasePlatform.ShareParams {
        String shareMessage;
        public String hashtag;
        @Override
        public int getAction() {
            return 6002;
        }
    }

    /**
     * Link share request with action code 6004; its showToast flag replaces the platform's flag in
     * doShare.
     */
    public static class LinkShareParams extends BasePlatform.ShareParams {
        String shareMessage;
        public String linkUrl;
        boolean showToast = true;

        @Override
        public int getAction() {
            return 6004;
        }
    }

    /**
     * Video share request with action code 6003; videoTitle also serves as the message if the app
     * is missing.
     */
    public static class VideoShareParams extends BasePlatform.ShareParams {
        public String videoTitle;
        public String videoPath;
        public String hashtag;
        boolean showToast = true;

        @Override
        public int getAction() {
            return 6003;
        }
    }

    /**
     * Timed request with action code 6001; it only checks whether the stored login is still within
     * the configured interval.
     */
    public static class TimedShareParams extends BasePlatform.ShareParams {
        boolean showToast = true;

        @Override
        public int getAction() {
            return 6001;
        }
    }

}
