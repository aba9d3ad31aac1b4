/*
 * Keeps one VMStore per element string in the global stores map, so every ComponentActivity that
 * asks with the same element gets the same ViewModel instance until that store is cleared.
 */
package com.renvozo.chic.vm

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

val stores = HashMap<String, VMStore>()

fun <T : ViewModel> ComponentActivity.getViewModel(element: String, modelClass: Class<T>): T = stores
    .getOrPut(element) {
        VMStore()
    }
        .also {
            it.register(this)
        }
        .let { vmStore ->
            ViewModelProvider(vmStore, ReflectiveViewModelFactory()).get(modelClass)
        }
