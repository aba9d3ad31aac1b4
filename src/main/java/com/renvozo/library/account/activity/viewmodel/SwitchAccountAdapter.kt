/*
 * RecyclerView adapter for switching between saved accounts. It holds a list of user history
 * entries that can be replaced or shrunk, an edit mode flag, and an action listener. It passes all
 * three to each UserHistoryViewHolder on bind. Each change sends the matching notify call, so rows
 * animate instead of reloading the whole list.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean

class SwitchAccountAdapter constructor(private val activity: Activity) :
    RecyclerView.Adapter<UserHistoryViewHolder>() {
    /**
     * May be null before setHistoryList is called; a null list counts as zero items.
     */
    private var historyList: ArrayList<AccountSdkUserHistoryBean>? = null
    private var editMode = false
    private var listener: UserHistoryActionListener? = null
    override fun getItemCount(): Int {
        return if (historyList != null) historyList!!.size else 0
    }

    val isEditMode: Boolean
        get() = editMode

    override fun onBindViewHolder(viewHolder: UserHistoryViewHolder, position: Int) {
        // Edit mode and the listener are passed on every bind, so changing either only affects
        // rows after they are rebound.
        viewHolder.bind(historyList!![position], editMode, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.account_sdk_switch_account_item,
            parent, false)
        return UserHistoryViewHolder(activity, view)
    }

    /**
     * 移除指定的历史纪录
     *
     * @param historyBean 指定删除的历史纪录
     */
    fun removeHistory(historyBean: AccountSdkUserHistoryBean) {
        // Leaves at once when no list is set; indexOf uses the bean's equals to find the entry.
        val index = historyList?.indexOf(historyBean) ?: return
        // An entry not in the list changes nothing. Otherwise it is removed and only that one row
        // is notified.
        if (index != -1) {
            historyList?.apply {
                removeAt(index)
            }
            notifyItemRemoved(index)
        }
    }

    /**
     * 设置是否为编辑状态
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // Rebinds every row so each shows the new edit mode.
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * 设置历史纪录数据
     *
     * @param historyList 账号列表数据
     */
    fun setHistoryList(historyList: ArrayList<AccountSdkUserHistoryBean>?) {
        // The old count must be read before the list is replaced. Both notifications then cover
        // the whole list. For example, going from 3 to 5 entries sends removed(0, 3), then
        // inserted(0, 5). Empty lists skip their notification.
        val sizePrevious = itemCount
        if (sizePrevious != 0) {
            notifyItemRangeRemoved(0, sizePrevious)
        }
        this.historyList = historyList
        val sizeCurrent = itemCount
        if (sizeCurrent != 0) {
            notifyItemRangeInserted(0, sizeCurrent)
        }
    }

    fun setListener(listener: UserHistoryActionListener?) {
        this.listener = listener
    }

}
