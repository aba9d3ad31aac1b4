/*
 * Contract for an album host that owns the video player and the video editor. It can pause or
 * release playback. RESOLVER finds such a helper for an arbitrary object, either the object itself
 * or a component it provides.
 */
package com.renvozo.chic.album.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.chic.video.VideoPlayManager;
import com.renvozo.media.tools.editor.MTMVVideoEditor;

public interface AlbumActivityHelper {

    @NonNull
    VideoPlayManager getVideoPlayManager();

    @NonNull
    MTMVVideoEditor getVideoEditor();

    void pausePlayer();

    void releasePlayer();

    final class Resolver {
        static final Resolver INSTANCE = new Resolver();

        private Resolver() {
        }

        /**
         * Resolves in two steps. First, an object that implements the interface is returned as is.
         * Otherwise, a ComponentProvider is asked for an AlbumActivityHelper component, and the
         * result is used only if it really implements the interface. Anything else, including
         * null, yields null, so callers must handle a missing helper.
         */
        @Nullable
        public final AlbumActivityHelper resolve(Object activity) {
            if (activity instanceof AlbumActivityHelper) {
                return (AlbumActivityHelper) activity;
            }
            if (activity instanceof ComponentProvider) {
                Object component = ((ComponentProvider) activity).getComponent(AlbumActivityHelper.class);
                if (component instanceof AlbumActivityHelper) {
                    return (AlbumActivityHelper) component;
                }
            }
            return null;
        }
    }

    /**
     * Interface constant pointing at the single Resolver instance, so callers use
     * AlbumActivityHelper.RESOLVER.resolve instead of constructing a Resolver, whose constructor
     * is private.
     */
    Resolver RESOLVER = Resolver.INSTANCE;
}
