package com.renvozo.library.account.activity.viewmodel

import com.renvozo.library.account.widget.AccountDialog

class RecentDialogCallback(private val block: () -> Unit) : AccountDialog.CommonDialogListener {
    /**
     * Only onSureClick runs block; cancel and close leave it unrun.
     */
    override fun onCancelClick() {

    }

    override fun onSureClick() {
        block()
    }

    override fun onCloseClick() {

    }

}
