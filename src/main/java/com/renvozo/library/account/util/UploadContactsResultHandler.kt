/*
 * Handles a contacts upload outcome: on success it records the current time, then clears the
 * shared uploading flag, logs, and reports code 0 or 5 to the owner's callback.
 */
package com.renvozo.library.account.util

import com.renvozo.library.account.prefs.ContactsUploadPrefs

/**
 * 上传通讯录接口返回结果处理类
 */
class UploadContactsResultHandler(private val owner: AccountContactUtils) :
    (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            ContactsUploadPrefs.saveLastUploadTime(System.currentTimeMillis())
        }
        // Cleared on success and failure alike, before the callback runs.
        ContactsUploadState.setUploading(ContactsUploadState.sLock, false)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountContactUtils uploadContacts complete, result = $result")
        }
        if (result) {
            owner.callback?.onUploadResult(0)
        } else {
            owner.callback?.onUploadResult(5)
        }
    }
}
