package com.renvozo.library.account.event

/**
 * A message a login shows the user (such as the server's refusal), posted for the app too.
 */
class AccountSdkLoginMessageEvent(val message: String?)
