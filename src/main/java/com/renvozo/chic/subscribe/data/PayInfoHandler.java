/*
 * Entry point that takes a PayInfoData bean through onPayInfo.
 */
package com.renvozo.chic.subscribe.data;

import com.renvozo.library.mtsub.bean.PayInfoData;

public final class PayInfoHandler {

    public final void onPayInfo(PayInfoData payInfoData) {
    }
}
