/*
 * Immutable value for a share target: its id plus two ints, icon and name.
 */
package com.renvozo.chic.share.entity

data class ShareEntity(val shareId: String, val icon: Int, val name: Int) {
    override fun toString(): String {
        return "ShareEntity(shareId=$shareId, icon=$icon, name=$name)"
    }
}
