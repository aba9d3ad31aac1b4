/*
 * Exposes the URL to play through a single getter method.
 */
package video.url;

public interface PlayableUrl {
    String getUrl();
}
