package com.renvozo.library.account.event

/**
 * A notice sent from the account web pages (event id 12).
 */
class AccountSdkNoticeEvent(val message: String?)
