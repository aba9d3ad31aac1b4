/*
 * Walks a list of WebViewPermissionBean entries one at a time, asking the system for each
 * permission not yet granted while a tip shows that entry's title and description. Entries already
 * granted are recorded and skipped. Each system answer is stored in grantResults and moves the
 * walk to the next entry, unless the entry is marked aborted and was denied, which ends the walk.
 * Ending the walk dismisses the dialog, and onDestroyView then gives the list and results to the
 * listener unless the activity is gone or finishing.
 */
package com.renvozo.webview.fragment

import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.webview.R

class RequestPermissionDialogFragment(
    private val permissions: List<WebViewPermissionBean>? = null,
    private val resultListener: PermissionResultListener? = null
) : DialogFragment() {
    private var rootView: View? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    /**
     * One slot per entry, -1 until decided; entries never reached, such as those after an aborting
     * denial, stay -1 in the reported array.
     */
    private val grantResults: IntArray = IntArray(permissions?.size ?: 0) { -1 }
    /**
     * Fallback for onRequestPermissionsResult when the system reports an empty permissions array.
     */
    private var currentPermission = ""

    /**
     * Recursion skips granted entries: with three entries where the first two are granted, indexes
     * 0 and 1 are recorded and only index 2 is requested. If the last entry is already granted,
     * the dialog dismisses.
     */
    private fun requestPermissionAt(index: Int) {
        val permission = permissions!![index]
        currentPermission = permission.permission
        if (ContextCompat.checkSelfPermission(requireContext(), permission.permission)
            == PackageManager.PERMISSION_GRANTED
        ) {
            grantResults[index] = PackageManager.PERMISSION_GRANTED
            if (index + 1 < permissions.size) {
                requestPermissionAt(index + 1)
            } else {
                dismissAllowingStateLoss()
            }
        } else {
            titleView?.text = permission.title
            descView?.text = permission.desc
            requestPermissions(arrayOf(permission.permission), REQUEST_CODE_PERMISSIONS)
            // Shows the tip after 200 ms unless the answer arrives first and removeCallbacks
            // cancels it.
            rootView?.postDelayed(showDelayRunnable, 200)
        }
    }

    private val showDelayRunnable = Runnable { showContainer(this@RequestPermissionDialogFragment) }

    fun showDialog(act: FragmentActivity) {
        // Waiting until the activity is resumed keeps show() from running while the activity is in
        // the background.
        act.lifecycleScope.launchWhenResumed { show(act.supportFragmentManager, TAG) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without entries or a listener there is nothing to ask or report, so the dialog closes
        // before any request is made.
        if (permissions.isNullOrEmpty() || resultListener == null) {
            dismissAllowingStateLoss()
            return null
        }
        rootView = inflater.inflate(R.layout.webview_request_permission_tips, container, false)
        rootView?.let {
            titleView = it.findViewById(R.id.tv_title)
            descView = it.findViewById(R.id.tv_desc)
        }
        requestPermissionAt(0)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (activity == null || activity!!.isFinishing) {
            return
        }
        resultListener?.onPermissionsResolved(permissions!!, grantResults)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        rootView?.removeCallbacks(showDelayRunnable)
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // An empty result, as for an interrupted request, falls back to the permission last
            // asked and its current grant state.
            val permission = if (permissions.isEmpty()) currentPermission else permissions[0]
            val permissionResult = if (grantResults.isNotEmpty()) grantResults[0] else
                ContextCompat.checkSelfPermission(requireContext(), permission)
            var indexOf = -1
            var isFound = false
            // Every entry that matches the permission is updated, and a later duplicate's next
            // index wins.
            this.permissions?.forEachIndexed { index, h5Permission ->
                if (h5Permission.permission == permission) {
                    this.grantResults[index] = permissionResult
                    // a denied aborting permission ends the chain
                    if ((!h5Permission.isAborted || PackageManager.PERMISSION_DENIED != permissionResult)
                        && index + 1 < this.permissions!!.size
                    ) {
                        indexOf = index + 1
                    }
                    isFound = true
                }
            }
            // If the answered permission matches no entry, neither branch runs and the dialog
            // stays open.
            if (indexOf != -1) {
                requestPermissionAt(indexOf)
            } else if (isFound) {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.let {
            val lp = it.attributes
            // No dimming, full width and wrap-content height at the top, so the tip does not shade
            // the screen behind it.
            lp.dimAmount = 0f
            lp.gravity = Gravity.TOP
            lp.width = -1
            lp.height = -2
            it.attributes = lp
            it.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    private companion object {
        const val REQUEST_CODE_PERMISSIONS = 0x173

        const val TAG = "RequestPermissionDialogFragment"

        private fun showContainer(target: RequestPermissionDialogFragment) {
            target.rootView?.visibility = View.VISIBLE
        }
    }

    interface PermissionResultListener {
        fun onPermissionsResolved(permissions: List<WebViewPermissionBean>, grantResults: IntArray)
    }
}
