/*
 * Shows a full-screen dialog that offers to continue or abandon a payment, above a horizontally
 * looping list of notable items. The `create` factory attaches the subscription data used for
 * click statistics and the action to run on continue. The window is styled in onCreateDialog and
 * again in onStart. The list adapter starts looping once the view exists and is stopped in
 * onDestroyView. Every dismissal path goes through dismissAllowingStateLoss, so it can run after
 * the host's state is saved.
 */
package com.renvozo.chic.subscribe.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.adapter.MaterialLoopAdapter
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.databinding.RetainDialogBinding
import com.renvozo.chic.subscribe.helper.SubscribeStats
import com.renvozo.chic.subscribe.model.SubscribeNotableModel
import com.renvozo.chic.widget.dialog.BaseDialog
import com.renvozo.chic.widget.dialog.DialogWindowHelper

/**
 * continueAction defaults to a no-op Runnable, so a dialog built without create still dismisses
 * normally on continue.
 */
class PayGuideDialog(private val continueAction: Runnable = Runnable { }) : BaseDialog(), View.OnClickListener {

    private var binding: RetainDialogBinding? = null
    // Set only by create; when the constructor is used directly it stays null and is passed to the
    // click statistics as null.
    private var subscribeData: SubscribeData? = null
    private var notableAdapter: MaterialLoopAdapter? = null

    private var activity: FragmentActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle has to be called before the dialog is built in onCreateDialog, or the style is
        // not applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogWindowStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window helper runs around show(), so the dialog returned here is already shown.
        DialogWindowHelper.onBeforeShow(dialog.window)
        dialog.show()
        DialogWindowHelper.onAfterShow(dialog.window)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is stored so onViewCreated can wire the list and click listeners to it.
        binding = RetainDialogBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the looping started in setupNotableList, so the animator does not keep running
        // against a destroyed view.
        notableAdapter?.stopAnimator()
    }

    override fun onStart() {
        super.onStart()
        activity = getActivity()
        // Each start re-applies full-screen size and a 0.6 dim to the window; nothing is changed
        // if the fragment has no activity, dialog or window.
        if (activity != null && dialog != null && dialog!!.window != null) {
            val dialog = dialog!!
            val window = dialog.window!!
            val attributes = window.attributes
            attributes.dimAmount = 0.6f
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attributes
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            // A back press or an outside tap cancels the dialog, and cancelling dismisses with
            // state loss allowed.
            dialog.setOnCancelListener { dismissWithoutState() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding
        // Nothing is wired if no binding was stored by onCreateView.
        if (binding != null) {
            setupNotableList(binding)
            binding.container.setOnClickListener(this)
            binding.dialogArea.setOnClickListener(this)
            binding.continuePayText.setOnClickListener(this)
            binding.cancelPayText.setOnClickListener(this)
        }
    }

    private fun setupNotableList(binding: RetainDialogBinding) {
        binding.notableList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The adapter gets the same RecyclerView it is attached to and the current
        // SubscribeNotableModel.notableList, which NotableDataTask loads.
        notableAdapter = MaterialLoopAdapter(
            requireContext(),
            binding.notableList,
            SubscribeNotableModel.notableList,
            4
        )
        binding.notableList.adapter = notableAdapter
        notableAdapter?.startLooping()
    }

    private fun dismissWithoutState() {
        dismissAllowingStateLoss()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Logs the click, runs the caller's action, and only then dismisses.
            R.id.tv_continue_pay -> {
                SubscribeStats.logDetentionClick(subscribeData, "继续支付")
                continueAction.run()
                dismissWithoutState()
            }
            // Both ids dismiss the dialog, but only the cancel button logs a statistics event.
            R.id.tv_cancel_pay, R.id.out_area -> {
                if (view.id == R.id.tv_cancel_pay) {
                    SubscribeStats.logDetentionClick(subscribeData, "放弃优惠")
                }
                dismissWithoutState()
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * Use this rather than the constructor so that subscribeData is set for the click
         * statistics.
         */
        fun create(subscribeData: SubscribeData, continueAction: Runnable): PayGuideDialog {
            val dialog = PayGuideDialog(continueAction)
            dialog.subscribeData = subscribeData
            return dialog
        }
    }

}
