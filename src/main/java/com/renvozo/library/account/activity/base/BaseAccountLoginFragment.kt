/*
 * Gives account fragments a lazily created view model of the class each subclass names, scoped to
 * the fragment itself.
 */
package com.renvozo.library.account.activity.base

import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.fragment.BaseAccountFragment

abstract class BaseAccountLoginFragment<T : BaseLoginRegisterViewModel> : BaseAccountFragment() {

    val loginViewModel: T by lazy {
        ViewModelProvider(this).get(getLoginViewModelClass())
    }

    abstract fun getLoginViewModelClass(): Class<T>
}
