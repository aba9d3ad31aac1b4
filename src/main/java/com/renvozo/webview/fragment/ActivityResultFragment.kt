/*
 * Runs a view-less helper fragment that launches one activity for a result and passes the outcome
 * to a callback. addToActivity commits it to the activity's fragment manager. On its first
 * onResume it starts the stored intent and clears it; on a later onResume, with the intent gone,
 * it removes itself. onActivityResult forwards only results that carry its own request code.
 */
package com.renvozo.webview.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class ActivityResultFragment(
    private var intent: Intent? = null,
    private var resultCallback: ActivityResultCallback? = null
) : Fragment() {
    fun addToActivity(act: FragmentActivity) {
        val trans = act.supportFragmentManager.beginTransaction()
        trans.add(this, FRAGMENT_TAG)
        trans.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ACTIVITY) {
            resultCallback?.onResult(resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View(requireContext())
    }

    override fun onResume() {
        super.onResume()
        if (intent == null) {
            val trans = requireActivity().supportFragmentManager.beginTransaction()
            trans.remove(this)
            trans.commit()
        } else {
            startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
            // Clearing the intent makes the next onResume, after the launched activity returns,
            // remove the fragment instead of launching again.
            intent = null
        }
    }

    private companion object {
        const val REQUEST_CODE_ACTIVITY = 0x2b7

        const val FRAGMENT_TAG = "ActivityResultFragment"
    }

    interface ActivityResultCallback {
        fun onResult(resultCode: Int, data: Intent?)
    }
}
