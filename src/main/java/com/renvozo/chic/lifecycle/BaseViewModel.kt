/*
 * ViewModel base holding one InterfaceHelper, created lazily on first access.
 */
package com.renvozo.chic.lifecycle

import androidx.lifecycle.ViewModel

/**
 * 基础 ViewModel，提供统一的接口代理
 *
 */
open class BaseViewModel : ViewModel() {

    val interfaceHelper: InterfaceHelper by lazy { InterfaceHelper() }
}
