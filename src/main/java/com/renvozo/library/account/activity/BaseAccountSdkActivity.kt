package com.renvozo.library.account.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the account library's screens.
 */
open class BaseAccountSdkActivity : AppCompatActivity()
