/*
 * Mutable holder for a permission's name, code and label.
 */
package com.renvozo.chic.subscribe.helper

class PermissionState {
    var permissionName: String? = null
    var permissionCode: Int = -1
    var permissionLabel: String = "DefaultPermission"
}
