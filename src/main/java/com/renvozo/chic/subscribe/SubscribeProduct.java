package com.renvozo.chic.subscribe;

/**
 * 商品
 */
public interface SubscribeProduct {
  /**
   * 商品/套餐
   */
  String getId();

  /**
   * 是否为充值豆子商品
   *
   * @return true 代表该商品为 充值豆子商品
   */
  boolean isChargeBean();

  /**
   * 商品 ID (获取权益接口需要)
   */
  String getPayPermissionId();
}
