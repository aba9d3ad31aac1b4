/*
 * Bound service that builds an AccountAuthenticator in onCreate and hands its iBinder to every
 * client in onBind.
 */
package com.renvozo.library.account.sso

import android.app.Service
import android.content.Intent
import android.os.IBinder

class AuthenticatorService : Service() {

    private lateinit var mAuthenticator: AccountAuthenticator

    override fun onBind(intent: Intent?): IBinder {
        return mAuthenticator.iBinder
    }

    override fun onCreate() {
        mAuthenticator = AccountAuthenticator(this)
    }
}
