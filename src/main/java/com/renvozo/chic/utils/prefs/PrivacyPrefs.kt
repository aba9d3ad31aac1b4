/*
 * Keeps the privacy and user-protocol consent flags, the last time the privacy agreement was
 * shown, and a request time for each permission in one SharedPreferences table. The fixed flags go
 * through SpDelegate, while permission times call SPUtil directly because their key is built from
 * the permission string at call time.
 */
package com.renvozo.chic.utils.prefs

import com.renvozo.chic.utils.SPUtil

/** 隐私协议相关 SharedPreferences 管理 */
object PrivacyPrefs {

    /**
     * Shared by the delegated properties and the permission-time keys below.
     */
    private const val TABLE_NAME = "SP_TABLE_PRIVACY"

    /** 用户隐私协议是否已提示过 */
    var isUserPrivacyHasPrompt: Boolean by SpDelegate(TABLE_NAME, "USER_PRIVACY_HAS_PROMPT", false)

    /** 隐私协议是否强制模式 */
    var isForcePrivacy: Boolean by SpDelegate(TABLE_NAME, "KEY_PRIVACY_FORCE", false)

    /** 用户是否同意隐私协议 */
    var isUserPrivacyAgreement: Boolean by SpDelegate(TABLE_NAME, "USER_PRIVACY_AGREEMENT", false)

    /** 用户是否已同意用户协议 */
    var isUserProtocolAgreed: Boolean by SpDelegate(TABLE_NAME, "SP_KEY_USER_PROTOCOL_AGREE", false)

    /** 用户是否不同意隐私协议 */
    var isUserDisagreePrivacyAgreement: Boolean by SpDelegate(TABLE_NAME, "USER_DISAGREE_AGREEMENT", false)

    /** 是否同意 Google App 列表说明 */
    var isUserPrivacyGoogleAppListAgreement: Boolean by SpDelegate(TABLE_NAME, "USER_PRIVACY_GOOGLE_APP_LIST_AGREEMENT", false)

    /** 用户隐私协议上次显示时间 */
    var userPrivacyAgreementShowTime: Long by SpDelegate(TABLE_NAME, "SP_KEY_USER_PRIVACY_AGREEMENT_SHOW_TIME", 0L)

    /**
     * 获取指定权限的最后请求时间
     *
     * @param permission 权限
     * @return 最后请求时间，无记录返回 0
     */
    fun getLastPermissionRequestTime(permission: String): Long {
        // The permission is appended with no separator, so "android.permission.CAMERA" reads
        // "KEY_LAST_PERMISSION_REQUEST_TIMEandroid.permission.CAMERA", and the 0L default comes
        // back when nothing is stored yet.
        return SPUtil.getValue(TABLE_NAME, "KEY_LAST_PERMISSION_REQUEST_TIME$permission", 0L) as Long
    }

    /**
     * 设置指定权限的最后请求时间
     *
     * @param permission 权限
     * @param time 请求时间
     */
    fun setLastPermissionRequestTime(permission: String, time: Long) {
        // Writes under the same concatenated key as the getter, so both must keep an identical
        // prefix.
        SPUtil.putValue(TABLE_NAME, "KEY_LAST_PERMISSION_REQUEST_TIME$permission", time)
    }
}
