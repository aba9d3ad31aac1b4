package com.renvozo.library.account.sso

import android.util.Base64

/**
 * Encodes a password for the account server's login form.
 */
object PasswordEncryptor {
    @JvmStatic
    fun encrypt(password: String): String =
        Base64.encodeToString(password.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
