/*
 * Defines a component that keeps a selection of album media, which callers can read, replace,
 * clear and refresh. Companion.resolve finds an implementation either in the object itself or
 * through a ComponentProvider. DefaultImpls supplies the default for getSelectedMediaList's flag
 * when a caller omits it.
 */
package com.renvozo.chic.basecamera.guide;

import androidx.annotation.Nullable;

import com.renvozo.chic.data.bean.album.AlbumMedia;
import com.renvozo.chic.host.ComponentProvider;

import java.util.List;

public interface AlbumSelectionView {

    Companion COMPANION = Companion.instance;

    void refreshSelection();

    void clearSelection();

    List<AlbumMedia> getSelectedMediaList(boolean onImageProduced);

    void notifyDataChanged();

    void setSelectedMediaList(List<AlbumMedia> mediaList);

    final class Companion {

        /**
         * The one shared instance, exposed as COMPANION. The private constructor prevents any
         * others.
         */
        static final Companion instance = new Companion();

        private Companion() {
        }

        /**
         * A direct implementation wins over the provider lookup. A provider's component is
         * returned only if it implements this interface, so a null or mismatched component gives
         * null instead of a ClassCastException. A null raw, or any other type, also gives null.
         */
        public final AlbumSelectionView resolve(@Nullable Object raw) {
            if (raw instanceof AlbumSelectionView) {
                return (AlbumSelectionView) raw;
            }
            if (raw instanceof ComponentProvider) {
                final Object component = ((ComponentProvider) raw).getComponent(AlbumSelectionView.class);
                if (component instanceof AlbumSelectionView) {
                    return (AlbumSelectionView) component;
                }
            }

            return null;
        }
    }

    final class DefaultImpls {
        /**
         * Bit 1 of mask makes onImageProduced default to true, so getSelectedMediaList(view, false,
         * 1, null) asks with true.
         */
        public static /* synthetic */ List getSelectedMediaList(AlbumSelectionView albumSelectionView, boolean onImageProduced, int mask, Object handler) {
            // A non-null handler always throws, whatever the mask holds.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSelectedMediaList");
            } else if ((mask & 1) != 0) {
                onImageProduced = true;
            }
            // The call dispatches to the implementation with the flag either as passed or forced
            // to true.
            return albumSelectionView.getSelectedMediaList(onImageProduced);
        }
    }

}
