/*
 * Extends CallbackProvider with a setter taking the VideoDataSource to use.
 */
package player.callback;

import com.renvozo.chaos.player.VideoDataSource;

public interface DataSourceListener extends CallbackProvider {
    void setDataSource(VideoDataSource source);
}
