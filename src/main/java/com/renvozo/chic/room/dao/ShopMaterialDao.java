/*
 * Declares storage operations for shop materials, their media and a material config. Methods
 * taking a Continuation are suspending and deliver their result through it. cacheMaterials,
 * updateMaterials, getConfig and saveConfig have no continuation, so they run on the calling
 * thread and return directly. Media are fetched by material id, and materials by category id or as
 * whole lists.
 */
package com.renvozo.chic.room.dao;

import com.renvozo.chic.room.entity.ShopMaterial;
import com.renvozo.chic.room.entity.ShopMaterialConfig;
import com.renvozo.chic.room.entity.ShopMedia;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ShopMaterialDao {
    void cacheMaterials(List<ShopMaterial> list);

    void updateMaterials(ShopMaterial... materials);

    Object getMaterialsByCategory(String categoryId, Continuation<? super List<ShopMaterial>> continuation);

    Object getMaterialsSnapshot(Continuation<? super List<ShopMaterial>> continuation);

    Object insertMaterials(List<ShopMaterial> list, Continuation<? super Unit> continuation);

    Object insertMedia(List<ShopMedia> list, Continuation<? super Unit> continuation);

    Object getMediaByMaterialId(String materialId, Continuation<? super List<ShopMedia>> continuation);

    ShopMaterialConfig getConfig();

    void saveConfig(ShopMaterialConfig shopMaterialConfig);

    Object getMaterials(Continuation<? super List<ShopMaterial>> continuation);

    Object clearMaterials(Continuation<? super Unit> continuation);
}
