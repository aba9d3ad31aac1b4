package com.renvozo.chic.utils.prefs

/** VIP 相关 SharedPreferences 管理 */
object VipPrefs {

    /**
     * The new-user flag reads true until something writes false.
     */
    private const val TABLE_NAME = "SP_ChicVip"

    /** 是否为新用户 */
    var isNewUser: Boolean by SpDelegate(TABLE_NAME, "KEY_IS_NEW_USER", true)
}
