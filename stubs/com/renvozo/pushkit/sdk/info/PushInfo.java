// Stand-in for the push SDK's message: the fields of a push payload.
package com.renvozo.pushkit.sdk.info;

import org.json.JSONObject;

import java.io.Serializable;

public class PushInfo implements Serializable {
    private String id;
    private String title;
    private String desc;
    private String uri;
    private String url = "";
    private String extra;
    private String attachment;
    private String bigPicture;

    /** Reads a payload such as {"id":"1","title":"t","desc":"d","uri":"chic://home"}; a missing key stays unset. */
    public static PushInfo fromJson(String payload) throws org.json.JSONException {
        JSONObject json = new JSONObject(payload);
        PushInfo info = new PushInfo();
        info.id = json.optString("id", null);
        info.title = json.optString("title", null);
        info.desc = json.optString("desc", null);
        info.uri = json.optString("uri", null);
        info.url = json.optString("url", "");
        info.extra = json.optString("extra", null);
        info.attachment = json.optString("attachment", null);
        info.bigPicture = json.optString("bigPicture", null);
        return info;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getUrl() { return url; }
    public String getExtra() { return extra; }
    public String getAttachment() { return attachment; }
    public String getBigPicture() { return bigPicture; }

    @Override
    public String toString() {
        return "PushInfo{id=" + id + ", title=" + title + ", uri=" + uri + "}";
    }
}
