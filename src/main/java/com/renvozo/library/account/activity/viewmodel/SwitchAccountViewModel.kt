package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.model.SwitchAccountModel
import kotlinx.coroutines.launch

/**
 * The switch-account screen's list: the accounts of this device's login history that the account
 * server still accepts (only VIP ones when [onlyShowVip]), loaded into [adapter] once it is told
 * which.
 */
class SwitchAccountViewModel(application: Application) : AndroidViewModel(application) {

    private val model = SwitchAccountModel(application)

    lateinit var adapter: SwitchAccountAdapter

    var onlyShowVip: Boolean = false
        set(value) {
            field = value
            viewModelScope.launch {
                adapter.setHistoryList(model.getAvailableHistoryBeanList(value))
            }
        }
}
