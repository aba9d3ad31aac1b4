/*
 * Fragment base that owns a view binding only while its view exists. onCreateView inflates the
 * binding through the subclass and hands it to onBindingCreated. onViewCreated then passes the
 * same binding to onBindingViewCreated, and onDestroyView drops it. The binding getter is null
 * outside that window. If inflation returns null, no view is returned and neither hook runs.
 */
package com.renvozo.chic.library.baseapp.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<T : ViewBinding> : OnceStartFragment() {

    private var _binding: T? = null
    val binding: T?
        get() = _binding

    abstract fun inflaterViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean = false
    ): T?

    open fun onBindingCreated(
        binding: T,
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
    }

    open fun onBindingViewCreated(
        binding: T,
        view: View,
        savedInstanceState: Bundle?
    ) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = inflaterViewBinding(inflater, container)
        _binding?.let { 
            onBindingCreated(it, inflater, container, savedInstanceState) 
        }
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so a fragment that outlives its view, such as one on the back stack, stops
        // holding the old view tree.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.let { onBindingViewCreated(it, view, savedInstanceState) }
    }
}
