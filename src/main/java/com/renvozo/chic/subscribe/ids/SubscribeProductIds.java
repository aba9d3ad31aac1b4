/*
 * Supplies the monthly and yearly product IDs and the VIP entrance ID. Each getter picks between
 * two strings by the AppSwitches net environment flag, which is read again on every call, so a
 * change to the switch takes effect at once.
 */
package com.renvozo.chic.subscribe.ids;

import com.renvozo.chic.appconfig.AppSwitches;

public final class SubscribeProductIds {
  public static final SubscribeProductIds INSTANCE = new SubscribeProductIds();

  private SubscribeProductIds() {
  }

  public final String getMonthlyProductId() {
    return AppSwitches.INSTANCE.isNetEnvironmentEnabled() ?
        "PRODUCT_ID_PLACEHOLDER_1" : "PRODUCT_ID_PLACEHOLDER_2";
  }

  public final String getVipEntranceId() {
    return AppSwitches.INSTANCE.isNetEnvironmentEnabled() ?
        "ENTRANCE_ID_PLACEHOLDER_1" : "ENTRANCE_ID_PLACEHOLDER_2";
  }

  public final String getYearlyProductId() {
    return AppSwitches.INSTANCE.isNetEnvironmentEnabled() ?
        "PRODUCT_ID_PLACEHOLDER_3" : "PRODUCT_ID_PLACEHOLDER_4";
  }
}
