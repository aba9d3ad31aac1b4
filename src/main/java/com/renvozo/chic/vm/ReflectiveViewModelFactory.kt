/*
 * Builds each requested ViewModel with Class.newInstance, so model classes need an accessible
 * no-argument constructor.
 */
package com.renvozo.chic.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReflectiveViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.newInstance()
}
