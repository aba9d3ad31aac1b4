/*
 * Pairs the URL to play with an original URL and exposes the first through PlayableUrl. It also
 * offers a static helper that strips a URL's query string.
 */
package video.url;

import android.text.TextUtils;

public final class PlayUrlInfo implements PlayableUrl {
    private String urlToPlay;
    private String originalUrl;

    public PlayUrlInfo(String urlToPlay, String originalUrl) {
        this.urlToPlay = urlToPlay;
        this.originalUrl = originalUrl;
    }

    // Drops the query part, from the first '?' on
    public static String stripQuery(String url) {
        // Null or empty input yields an empty string. Otherwise "a/v.mp4?t=1#x" becomes "a/v.mp4",
        // and a URL without '?' comes back unchanged.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.replaceAll("\\?.*", "");
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    @Override
    public String getUrl() {
        return urlToPlay;
    }

    @Override
    public String toString() {
        // Prints both fields on separate lines, with a null field shown as null.
        return "{\n mUrlToPlay:" + this.urlToPlay + ",\n mOriginalUrl:" + this.originalUrl + "\n}\n";
    }
}
