package com.renvozo.chic.share.entity

data class ShareEntity2(val shareId: String, val icon: Int, val name: Int) {
    /**
     * Logs show the name "ShareEntity", not ShareEntity2.
     */
    override fun toString(): String {
        return "ShareEntity(shareId=$shareId, icon=$icon, name=$name)"
    }
}
