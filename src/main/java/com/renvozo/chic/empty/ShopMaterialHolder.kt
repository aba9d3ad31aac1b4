package com.renvozo.chic.empty

import com.renvozo.chic.room.entity.ShopMaterial

/**
 * Posted when sharing a shop material unlocked it.
 */
class ShopMaterialHolder(val material: ShopMaterial)
