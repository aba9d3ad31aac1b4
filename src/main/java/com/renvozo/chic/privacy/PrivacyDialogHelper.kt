/*
 * Drives a two-step privacy consent flow built from AlertDialogs. showDisagreeDialog shows the
 * agreement dialog (type 1) with Disagree and Agree buttons. Disagree opens the confirmation
 * dialog (type 2) from showPrivacyDialog, with Give up and Next, and Next returns to the agreement
 * dialog, so the flow repeats until the user picks Agree or Give up. Each button dismisses its
 * dialog before moving on, and every choice is reported to UserAgreementTracker. Both dialogs
 * share one builder routine and show their message with policy links from PrivacyInfoHelper.
 */
package com.renvozo.chic.privacy

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renvozo.chic.R
import com.renvozo.chic.utils.UserAgreementTracker
import com.renvozo.chic.widget.dialog.AlertDialog
import com.renvozo.library.util.res.ResourceUtils

object PrivacyDialogHelper {

    /**
     * These texts are read once, when the object is first used, so a later change of app language
     * leaves them as they were.
     */
    private val dialogTitle = ResourceUtils.getString(R.string.chic_privacy_title)
    private val homeMessage = ResourceUtils.getString(R.string.chic_privacy_user_agreement_message)
    private val homeEnsureMessage = ResourceUtils.getString(R.string.chic_privacy_user_agreement_ensure_message)
    private val disagreeButtonText = ResourceUtils.getString(R.string.chic_privacy_btn_disagree)
    private val giveUpButtonText = ResourceUtils.getString(R.string.chic_privacy_btn_give_up)
    private val agreeButtonText = ResourceUtils.getString(R.string.chic_privacy_btn_agree)
    private val nextButtonText = ResourceUtils.getString(R.string.chic_privacy_btn_next)

    private fun buildSpannable(text: String, context: Context?): SpannableString {
        val spannableString = SpannableString(text)
        // Without a context the message comes back as plain text with no link spans.
        if (context == null) return spannableString
        PrivacyInfoHelper.applyPrivacyLinks(context, text, spannableString)
        return spannableString
    }

    private fun applyMessageLinks(
        target: TextView,
        builder: AlertDialog.Builder,
        spannableString: SpannableString
    ) {
        // LinkMovementMethod sends taps to the PrivacyClickSpan links. Long-press is turned off
        // and the highlight color is transparent, so touching a link shows no colored selection.
        target.movementMethod = LinkMovementMethod.getInstance()
        target.isLongClickable = false
        target.highlightColor = ContextCompat.getColor(
            target.context,
            android.R.color.transparent
        )
        builder.setSpannableMessage(spannableString)
    }

    /**
     * 用户在隐私协议弹框中点击“不同意”后展示的再次确认弹框，含“放弃”与“下一步”按钮
     */
    private fun showPrivacyDialog(context: Context?, callback: PrivacyDialogCallback?) {
        context ?: return
        with(context) {
            // Give up ends the flow through onGiveUp, and Next reopens the agreement dialog. Both
            // report through reportAgainChoice, while the first dialog uses reportChoice.
            showDialog(giveUpButtonText, nextButtonText, callback, { dialog, _ ->
                dialog.dismiss()
                callback?.onGiveUp()
                UserAgreementTracker.INSTANCE.reportAgainChoice(false)
            }, { dialog, _ ->
                dialog.dismiss()
                showDisagreeDialog(context, callback)
                UserAgreementTracker.INSTANCE.reportAgainChoice(true)
            }, 2, object : AlertDialog.ContentCallback {
                // Here the links are built with the text view's own context. bindContent returns
                // false after the links are applied.
                override fun bindContent(tvMessage: TextView, builder: AlertDialog.Builder) =
                    applyMessageLinks(
                        tvMessage, builder,
                        buildSpannable(homeEnsureMessage, tvMessage.context)
                    ).let { false }
            })
        }
    }

    /**
     * 展示隐私协议弹框，含“不同意”与“同意”按钮
     */
    fun showDisagreeDialog(context: Context?, callback: PrivacyDialogCallback?) {
        context ?: return
        with(context) {
            showDialog(disagreeButtonText, agreeButtonText, callback, { dialog, _ ->
                dialog.dismiss()
                showPrivacyDialog(context, callback)
                UserAgreementTracker.INSTANCE.reportChoice(false)
            }, { dialog, _ ->
                dialog.dismiss()
                callback?.onAgree()
                UserAgreementTracker.INSTANCE.reportChoice(true)
            }, 1, object : AlertDialog.ContentCallback {
                override fun bindContent(tvMessage: TextView, builder: AlertDialog.Builder) =
                    applyMessageLinks(
                        tvMessage, builder,
                        buildSpannable(homeMessage, context)
                    ).let { false }

            })
        }
    }

    private fun Context.showDialog(
        negative: String,
        positive: String,
        callback: PrivacyDialogCallback?,
        negativeListener: DialogInterface.OnClickListener,
        positiveListener: DialogInterface.OnClickListener,
        type: Int,
        contentCallback: AlertDialog.ContentCallback
    ) {
        val builder = AlertDialog.Builder(this)
        builder.setStyle(1)
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.setTitle(dialogTitle)
        builder.setNegativeButtonText(negative, negativeListener)
        builder.setPositiveButtonText(positive, positiveListener)
        builder.setContentCallback(contentCallback)
        // onDialogShown runs only after show(), and gets the created dialog and the type passed
        // in: 1 for the agreement dialog, 2 for the confirmation.
        builder.create().also {
            it.show()
            callback?.onDialogShown(it, type)
        }
    }

}
