/*
 * Describes one permission to request, with the tip's title and description and whether a denial
 * stops later requests.
 */
package com.renvozo.webview.fragment

class WebViewPermissionBean(val permission: String, val title: String, val desc: String, val isAborted: Boolean) {
    constructor(permission: String, title: String, desc: String) : this(permission, title, desc, false)

    /**
     * Equality and hash use only the permission string, so entries for the same permission with
     * different text compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebViewPermissionBean) return false

        if (permission != other.permission) return false

        return true
    }

    override fun hashCode(): Int {
        return permission.hashCode()
    }

    override fun toString(): String {
        return "WebViewPermissionBean(permission=$permission, title=$title, desc=$desc, aborted=$isAborted)"
    }

}
