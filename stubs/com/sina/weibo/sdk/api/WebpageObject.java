// Stand-in for the Weibo SDK's web page card.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public int width;
}
