/*
 * Picks the strings of one frequent-question page and shows them in a list. getTitle must come
 * first: besides returning the title string id for a type, it stores that type's answer ids in the
 * shared answers field. getAdapter then captures that list, so an adapter made before a later
 * getTitle call keeps showing the earlier type's answers. Each row is a plain TextView whose bold
 * or normal style depends on whether its string's resource name contains _desc_.
 */
package com.renvozo.library.account.activity.help.viewmodel

import android.app.Application
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

/**
 * A frequent question's page: its title and its answers (each a short answer with its details).
 * Types: 1 no SMS code received, 2 no email code received, 3 the phone or email is registered.
 */
class AccountSdkFAQViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Empty until getTitle runs, so an adapter created before then shows no rows.
     */
    private var answers: List<Int> = emptyList()

    fun getTitle(faqType: Int): Int {
        // Any type other than 2 or 3, unknown ones included, falls to the SMS-code answers, which
        // have six strings instead of four.
        answers = when (faqType) {
            2 -> listOf(
                R.string.account_sdk_faq_email_verification_code_answer_1, R.string.account_sdk_faq_email_verification_code_answer_desc_1,
                R.string.account_sdk_faq_email_verification_code_answer_2, R.string.account_sdk_faq_email_verification_code_answer_desc_2
            )
            3 -> listOf(
                R.string.account_sdk_faq_phone_or_email_is_registered_answer_1, R.string.account_sdk_faq_phone_or_email_is_registered_answer_desc_1,
                R.string.account_sdk_faq_phone_or_email_is_registered_answer_2, R.string.account_sdk_faq_phone_or_email_is_registered_answer_desc_2
            )
            else -> listOf(
                R.string.account_sdk_faq_mobile_verification_code_answer_1, R.string.account_sdk_faq_mobile_verification_code_answer_desc_1,
                R.string.account_sdk_faq_mobile_verification_code_answer_2, R.string.account_sdk_faq_mobile_verification_code_answer_desc_2,
                R.string.account_sdk_faq_mobile_verification_code_answer_3, R.string.account_sdk_faq_mobile_verification_code_answer_4
            )
        }
        // Uses the same branches as the answers above, so the title and the answers always belong
        // to the same type.
        return when (faqType) {
            2 -> R.string.account_sdk_faq_email_verification_code_title
            3 -> R.string.account_sdk_faq_phone_or_email_is_registered_title
            else -> R.string.account_sdk_faq_mobile_verification_code_title
        }
    }

    /** The answers of the type last asked for with [getTitle]; answers in bold, their details plain. */
    fun getAdapter(): RecyclerView.Adapter<*> = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Captured once when the adapter is made; a later getTitle replaces answers but not this
        // list.
        private val items = answers

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            // Keeps a layout manager the RecyclerView already has and only supplies a vertical
            // list when none is set.
            recyclerView.layoutManager = recyclerView.layoutManager ?: LinearLayoutManager(recyclerView.context)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                // 12 dp in pixels: at density 3.0 this gives 36 px on the sides and 18 px at the
                // top and bottom.
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding / 2, padding, padding / 2)
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = holder.itemView as TextView
            text.setText(items[position])
            // The style is chosen by resource name: a name like ..._answer_desc_1 is a detail in
            // normal type, while ..._answer_3 is a heading in bold, so renaming a string changes
            // its style.
            val detail = text.resources.getResourceEntryName(items[position]).contains("_desc_")
            text.setTypeface(null, if (detail) Typeface.NORMAL else Typeface.BOLD)
        }

        override fun getItemCount(): Int = items.size
    }
}
