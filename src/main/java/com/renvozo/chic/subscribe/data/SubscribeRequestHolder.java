/*
 * Mutable holder for the request beans used to create a transaction, to fetch entrance products
 * and to fetch VIP entrance products, so they can be set in one place and read later. Each field
 * starts null, and each getter returns whatever its setter last stored, with no checks.
 */
package com.renvozo.chic.subscribe.data;

import com.renvozo.library.mtsub.bean.EntranceProductReqData;
import com.renvozo.library.mtsub.bean.ProductListReqData;
import com.renvozo.library.mtsub.bean.TransactionCreateReqData;

public final class SubscribeRequestHolder {

  private TransactionCreateReqData transactionReq;

  private EntranceProductReqData vipEntranceProductReq;

  private EntranceProductReqData entranceProductReq;

  public final TransactionCreateReqData getTransactionReq() {
    return transactionReq;
  }

  public final EntranceProductReqData getEntranceProductReq() {
    return entranceProductReq;
  }

  public final EntranceProductReqData getVipEntranceProductReq() {
    return vipEntranceProductReq;
  }

  public final void setTransactionReq(TransactionCreateReqData transactionReq) {
    this.transactionReq = transactionReq;
  }

  public final void setEntranceProductReq(EntranceProductReqData entranceProductReq) {
    this.entranceProductReq = entranceProductReq;
  }

  public final void setVipEntranceProductReq(
      EntranceProductReqData vipEntranceProductReq) {
    this.vipEntranceProductReq = vipEntranceProductReq;
  }

  public final void setProductListReq(ProductListReqData productListReq) {}
}
