/*
 * Carries a shop material response as Gson fills it: an update time, an update flag, the list of
 * ShopMaterial entries and a ShopMaterialConfig. It has plain getters and setters and a toString
 * that labels each value by its JSON key.
 */
package com.renvozo.chic.shop.bean;

import com.google.gson.annotations.SerializedName;
import com.renvozo.chic.room.entity.ShopMaterial;
import com.renvozo.chic.room.entity.ShopMaterialConfig;

import java.io.Serializable;
import java.util.List;

public final class ShopMaterialResp implements Serializable {

  /**
   * updateTime is boxed, so it stays null when the JSON has no update_time key, while the
   * primitive updateble falls back to false.
   */
  @SerializedName("update_time")
  private Integer updateTime;
  @SerializedName("is_update")
  private boolean updateble;
  @SerializedName("material_list")
  private List<ShopMaterial> materialList;
  /**
   * With no SerializedName here, Gson's default naming reads this value from a key spelled config.
   */
  private ShopMaterialConfig config;

  public final ShopMaterialConfig getConfig() {
    return config;
  }

  public final List<ShopMaterial> getMaterialList() {
    return materialList;
  }

  public final Integer getUpdateTime() {
    return updateTime;
  }

  public final boolean getUpdateble() {
    return updateble;
  }

  public final void setConfig(ShopMaterialConfig config) {
    this.config = config;
  }

  public final void setMaterialList(List<ShopMaterial> materialList) {
    this.materialList = materialList;
  }

  public final void setUpdateTime(Integer updateTime) {
    this.updateTime = updateTime;
  }

  public final void setUpdateble(boolean updateble) {
    this.updateble = updateble;
  }

  @Override
  public String toString() {
    return "ShopMaterialResp(update_time=" + updateTime + ", is_update=" + updateble + ", material_list="
        + materialList + ", config=" + config + ")";
  }
}
