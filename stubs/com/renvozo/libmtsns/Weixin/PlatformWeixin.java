// Stand-in for the WeChat share platform: sharing needs the WeChat app, so without it every request reports -1006.
package com.renvozo.libmtsns.Weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.libmtsns.core.result.PlatformResult;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.util.SNSUtil;

public class PlatformWeixin extends SnsPlatform {
    public static final String PACKAGE = "com.tencent.mm";

    /** A web page: title in text, its link, summary and thumbnail; isTimeline shares to Moments. */
    public static class ShareWebParams extends ShareRequest {
        public Bitmap thumb;
        public String summary;
        public String webUrl;
        public boolean isTimeline;
        public boolean showToast = true;

        @Override
        protected int getType() {
            return 3001;
        }
    }

    /** A GIF file at imagePath, under emojiName. */
    public static class ShareGifParams extends ShareRequest {
        public String emojiName;
        public boolean showToast = true;

        @Override
        protected int getType() {
            return 3002;
        }
    }

    /** A picture file at imagePath; isTimeline shares to Moments. */
    public static class ShareImageParams extends ShareRequest {
        public String title;
        public boolean isTimeline;
        public boolean showToast = true;

        @Override
        protected int getType() {
            return 3003;
        }
    }

    /** A login that asks WeChat for an authorisation code. */
    public static class CodeAuth extends AuthRequest {
    }

    /** A login that asks WeChat for an access token. */
    public static class AccessTokenAuth extends AuthRequest {
    }

    /** The access token of the last WeChat login; no login goes through on this host, so there is none. */
    public static String getAccessToken(Context context) {
        return null;
    }

    public PlatformWeixin(Activity activity) {
        super(activity);
    }

    /** Only reached when the app is there to hand the request to; this host has no SDK for it. */
    @Override
    protected void handleRequest(ShareRequest request) {
        notifyResult(typeOf(request), PlatformResult.create(getActivity(), -1006));
    }

    private static int typeOf(ShareRequest request) {
        if (request instanceof ShareWebParams) {
            return ((ShareWebParams) request).getType();
        }
        if (request instanceof ShareGifParams) {
            return ((ShareGifParams) request).getType();
        }
        if (request instanceof ShareImageParams) {
            return ((ShareImageParams) request).getType();
        }
        return 0;
    }

    @Override
    protected void handleAuth(AuthRequest request, AuthCallback callback) {
        notifyResult(request.getType(), PlatformResult.create(getActivity(), -1006));
    }

    @Override
    protected void cancelAuth(AuthCallback callback) {
    }

    @Override
    public int[] getPlatformIds() {
        return new int[]{3001, 3002, 3003};
    }

    @Override
    public boolean isInstalled() {
        return SNSUtil.isAppInstalled(getActivity(), PACKAGE);
    }
}
