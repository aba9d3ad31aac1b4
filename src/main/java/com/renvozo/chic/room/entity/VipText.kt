/*
 * Serializable pair of VIP description and subscription text, held by ShopMaterialConfig.vipText.
 */
package com.renvozo.chic.room.entity

import java.io.Serializable

class VipText(
        val desc: String,
        val subscription: String
) : Serializable {
    override fun toString(): String {
        return "VipText(desc='$desc', subscription='$subscription')"
    }
}
