/*
 * Carries a page number between Android components by storing the whole object as one Serializable
 * extra under a fixed key; serialize writes it into an Intent or Bundle and the matching companion
 * method reads it back.
 */
package com.renvozo.library.account.open

import android.content.Intent
import android.os.Bundle

import java.io.Serializable

/**
 * 登录传参
 *
 * @property page 页面
 */
class LoginArguments(
    var page: Int
) : Serializable {

    companion object {
        private const val KEY = "login_arguments"

        @JvmStatic
        fun deSerialize(intent: Intent): LoginArguments {
            return fromIntent(intent)
        }

        @JvmStatic
        fun deSerialize(bundle: Bundle): LoginArguments {
            return fromBundle(bundle)
        }

        fun fromIntent(intent: Intent): LoginArguments {
            // Expects serialize to have run on this intent first, since a missing extra makes the
            // non-null cast throw.
            return intent.getSerializableExtra(KEY) as LoginArguments
        }

        fun fromBundle(bundle: Bundle): LoginArguments {
            return bundle.getSerializable(KEY) as LoginArguments
        }
    }

    fun serialize(intent: Intent) {
        intent.putExtra(KEY, this)
    }

    fun serialize(bundle: Bundle) {
        bundle.putSerializable(KEY, this)
    }
}
