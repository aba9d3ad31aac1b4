/*
 * Wraps share content in the Weibo SDK's message objects, one factory per kind, each returning a
 * new object. createMediaObject builds on createWebpageObject and then sets extra fields, so both
 * kinds of card get a fresh random identify and pass their thumbnail through setThumbImage.
 */
package com.renvozo.libmtsns.SinaWeibo.base;

import android.graphics.Bitmap;
import android.net.Uri;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;

import java.io.File;
import java.util.UUID;

/**
 * Builds the parts of a Weibo share message.
 */
public final class WeiboMessageObjects {
    private WeiboMessageObjects() {
    }

    public static TextObject textObject(String text) {
        TextObject object = new TextObject();
        object.text = text;
        return object;
    }

    public static ImageObject imageObject(String imagePath) {
        ImageObject object = new ImageObject();
        object.imagePath = imagePath;
        return object;
    }

    public static ImageObject bitmapImageObject(Bitmap bitmap) {
        ImageObject object = new ImageObject();
        object.setImageObject(bitmap);
        return object;
    }

    public static VideoSourceObject videoObject(String videoPath) {
        VideoSourceObject object = new VideoSourceObject();
        // The path becomes a file URI; a null path makes the File constructor throw.
        object.videoPath = Uri.fromFile(new File(videoPath));
        return object;
    }

    public static WebpageObject createWebpageObject(String url, String description, String title, Bitmap thumb) {
        WebpageObject object = new WebpageObject();
        // A random UUID gives each card its own identify, so two cards with the same URL still
        // differ.
        object.identify = UUID.randomUUID().toString();
        object.actionUrl = url;
        object.description = description;
        object.title = title;
        object.setThumbImage(thumb);
        return object;
    }

    /**
     * A web page card for media: the width and extra go along as the page's schema and defaults.
     */
    public static WebpageObject createMediaObject(String url, String description, int width, Bitmap thumb,
                                                  String targetUrl, String extra) {
        // The target URL becomes the action URL and the description fills both description and
        // title; url goes to schema instead.
        WebpageObject object = createWebpageObject(targetUrl, description, description, thumb);
        object.schema = url;
        object.defaultText = extra;
        object.width = width;
        return object;
    }
}
