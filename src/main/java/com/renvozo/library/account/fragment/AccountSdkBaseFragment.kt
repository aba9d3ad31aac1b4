package com.renvozo.library.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * A login page fragment over its layout's binding, with the keyboard of its input field.
 */
abstract class AccountSdkBaseFragment<B : ViewDataBinding> : BaseAccountFragment() {

    protected lateinit var dataBinding: B

    /** Set to bring the keyboard up for the input field on the next resume. */
    protected var needRefresh = false

    protected abstract fun getLayoutId(): Int

    /** The page's input field, which takes the keyboard. */
    open fun getEditText(): EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return dataBinding.root
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            needRefresh = false
            getEditText()?.let { showKeyboard(it) }
        }
    }
}
