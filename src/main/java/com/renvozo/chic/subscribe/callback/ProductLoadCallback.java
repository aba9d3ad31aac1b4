/*
 * Callback that receives the SubscribeState once products have loaded.
 */
package com.renvozo.chic.subscribe.callback;

import com.renvozo.chic.subscribe.data.SubscribeState;

/**
 * 商品加载
 */
public interface ProductLoadCallback {
  void onProductLoaded(SubscribeState state);
}
