/*
 * Exposes an original URL through a single getter method.
 */
package video.url;

public interface UrlSource {
    String getOriginalUrl();
}
