package com.renvozo.library.account.activity.help.viewmodel

import android.app.Application
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

/**
 * The help centre's entries: quick tools (look up the login or bind method, the logout result,
 * forget the password) and frequent questions; each is its title string, and a tap hands that
 * string's id to the module listener.
 */
class AccountSdkHelpCenterViewModel(application: Application) : AndroidViewModel(application) {

    interface OnModuleClickListener {
        fun onModuleClick(module: Int)
    }

    private var listener: OnModuleClickListener? = null
    private val quickTools = ArrayList<Int>()
    private val faqs = ArrayList<Int>()

    fun setOnModuleClickListener(listener: OnModuleClickListener) {
        this.listener = listener
    }

    /**
     * Fills the entries for the page that opened the help centre: [from] 2 is the SMS login (its
     * code question first), 6 the email login (forget password, its code question first).
     */
    fun loadModules(from: Int) {
        quickTools.clear()
        quickTools.add(R.string.accountsdk_query_login_method)
        quickTools.add(R.string.accountsdk_query_bind_method)
        quickTools.add(R.string.account_sdk_query_logout_results)
        if (from == 6) {
            quickTools.add(R.string.accountsdk_login_forget_password)
        }
        faqs.clear()
        faqs.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
        faqs.add(R.string.account_sdk_no_email_verification_code_received)
        faqs.add(R.string.account_sdk_phone_or_email_is_registered)
        if (from == 6) {
            faqs.add(0, faqs.removeAt(1))
        }
    }

    fun getQuickToolsAdapter(): RecyclerView.Adapter<*> = ModuleAdapter(quickTools)

    fun getFaqAdapter(): RecyclerView.Adapter<*> = ModuleAdapter(faqs)

    private inner class ModuleAdapter(private val modules: List<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            recyclerView.layoutManager = recyclerView.layoutManager ?: LinearLayoutManager(recyclerView.context)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                val padding = (16 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val module = modules[position]
            (holder.itemView as TextView).setText(module)
            holder.itemView.setOnClickListener { listener?.onModuleClick(module) }
        }

        override fun getItemCount(): Int = modules.size
    }
}
