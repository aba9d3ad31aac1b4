package com.renvozo.library.account.common.enums

/**
 * What the bind-phone screen offers: cancel or ignore the bind, verify, change or unbind the phone.
 */
enum class BindUIMode {
    CANCEL_AND_BIND,
    IGNORE_AND_BIND,
    VERIFY_BIND_PHONE,
    CHANGE_PHONE,
    UNBIND_PHONE
}
