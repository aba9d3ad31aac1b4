/*
 * Holds one bound object until its activity is destroyed; a later bind replaces it, and getImpl
 * returns null before binding or after unbinding.
 */
package com.renvozo.chic.lifecycle

import androidx.fragment.app.FragmentActivity

/**
 * 持有与生命周期绑定的接口实现，页面销毁时自动解绑
 */
class InterfaceHelper {

    private var observer: InterfaceImplObserver? = null

    fun getImpl() = observer?.getImplOrProvider()

    fun bind(lifecycleOwner: FragmentActivity, implOrProvider: Any) {
        observer = InterfaceImplObserver(implOrProvider, this)
        observer?.let { lifecycleOwner.lifecycle.addObserver(it) }
    }

    fun unbind() {
        observer = null
    }
}
