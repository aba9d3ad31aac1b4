/*
 * Reports a click on a shop media item with its list position.
 */
package com.renvozo.chic.shop.adapter.viewholder;

import com.renvozo.chic.room.entity.ShopMedia;

public interface ShopMediaListener {
    void onItemClick(int position, ShopMedia media);
}
