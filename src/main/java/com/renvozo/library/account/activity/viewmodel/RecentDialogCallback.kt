package com.renvozo.library.account.activity.viewmodel

import com.renvozo.library.account.widget.AccountDialog

class RecentDialogCallback(private val block: () -> Unit) : AccountDialog.CommonDialogListener {
    /**
     * Only onPositiveClick runs block; cancel and close leave it unrun.
     */
    override fun onNegativeClick() {

    }

    override fun onPositiveClick() {
        block()
    }

    override fun onNeutralClick() {

    }

}
