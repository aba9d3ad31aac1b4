/*
 * Callback contract between album lists and their host. Queries report the mode and whether a
 * given AlbumMedia is selected or selectable. Event methods report selection, preview, clicks,
 * removal and check changes back to the host. Several events carry a count and an
 * AlbumMainActivity.MultipleSelectableFrom value that tells the host where the action came from.
 */
package com.renvozo.chic.album.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.chic.album.AlbumMainActivity;
import com.renvozo.chic.data.bean.album.AlbumMedia;

public interface AlbumSelectionListener {

    boolean isMultipleMode();

    boolean isSelected(@NonNull AlbumMedia multiMedia);

    boolean isMediaSelected(@NonNull AlbumMedia multiMedia);

    boolean isSelectable(@NonNull AlbumMedia multiMedia);

    void onMultipleSelect(@NonNull AlbumMedia multimedia, int dataSize, @NonNull AlbumMainActivity.MultipleSelectableFrom from);

    /**
     * Besides the media item, this event passes the ViewHolder of the tapped row, so the host can
     * act on that row directly.
     */
    void onItemSelected(@NonNull AlbumMedia multimedia, int dataSize, RecyclerView.ViewHolder viewHolder, @NonNull AlbumMainActivity.MultipleSelectableFrom from);

    void onPreviewMedia(@NonNull AlbumMedia multimedia, int selectedCount, @NonNull AlbumMainActivity.MultipleSelectableFrom from);

    void onItemClick(AlbumMedia media, int position);

    void onItemLongClick(AlbumMedia media, int position);

    void onSelectionChanged();

    void onMediaRemoved(@NonNull AlbumMedia multimedia, int position);

    void onMediaChecked(@NonNull AlbumMedia multimedia);

}
