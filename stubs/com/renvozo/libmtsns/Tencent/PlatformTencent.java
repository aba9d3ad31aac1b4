// Stand-in for the QQ share platform: sharing needs the QQ app, so without it every request reports -1006.
package com.renvozo.libmtsns.Tencent;

import android.app.Activity;
import android.content.Context;

import com.renvozo.libmtsns.core.result.PlatformResult;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.util.SNSUtil;

import java.util.ArrayList;

public class PlatformTencent extends SnsPlatform {
    public static final String PACKAGE = "com.tencent.mobileqq";

    /** A link with title, summary and picture, to a friend (shareType 1) or Qzone (2). */
    public static class ShareWebParams extends ShareRequest {
        public String title;
        public String summary;
        public String targetUrl;
        public int shareType;
        public boolean showToast = true;

        @Override
        protected int getType() {
            return 1008;
        }
    }

    /** A Qzone post with title, summary, link and pictures. */
    public static class ShareQzoneParams extends ShareRequest {
        public String title;
        public String summary;
        public String targetUrl;
        public ArrayList<String> imageUrls;
        public boolean showToast = true;

        @Override
        protected int getType() {
            return 1009;
        }
    }

    /** A picture file at imagePath with a summary. */
    public static class ShareImageParams extends ShareRequest {
        public String summary;
        public int shareType;
        public boolean showToast = true;

        @Override
        protected int getType() {
            return 1010;
        }
    }

    /** A text with its link. */
    public static class ShareTextParams extends ShareRequest {
        public String summary;
        public String targetUrl;
        public boolean showToast = true;

        @Override
        protected int getType() {
            return 1012;
        }
    }

    /** The access token of the last QQ login; no login goes through on this host, so there is none. */
    public static String getAccessToken(Context context) {
        return null;
    }

    /** When the last QQ login's token expires; without a login, 0. */
    public static long getExpiresIn(Context context) {
        return 0;
    }

    public PlatformTencent(Activity activity) {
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
        if (request instanceof ShareQzoneParams) {
            return ((ShareQzoneParams) request).getType();
        }
        if (request instanceof ShareImageParams) {
            return ((ShareImageParams) request).getType();
        }
        if (request instanceof ShareTextParams) {
            return ((ShareTextParams) request).getType();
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
        return new int[]{1008, 1009, 1010, 1012};
    }

    @Override
    public boolean isInstalled() {
        return SNSUtil.isAppInstalled(getActivity(), PACKAGE);
    }
}
