/*
 * Keeps one ordered list of login and register pages per Android task, keyed by `taskId`, with the
 * newest page last. Pages add themselves through `push` and remove themselves through `pop`. The
 * query methods read only the last element or scan the list: the top page's UI mode, its scene
 * type, its analytics screen name, whether it can be finished, and how many pages match a mode or
 * are still active. A page hosted through `ScreenFragmentHost` reports the mode of its top
 * fragment instead of its own.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.ScreenFragmentHost
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseAccountFragment
import com.renvozo.library.account.util.AccountSdkLog
import java.util.LinkedList

/**
 * 按 taskId 记录账号登录注册页面栈
 */
object AccountActivityStack {
    /**
     * Maps a task id to its pages in push order. An emptied list stays in the map, so a later
     * `push` for the same task reuses it.
     */
    private val stacks: HashMap<Int, LinkedList<BaseAccountLoginRegisterActivity>> = HashMap()

    fun getStackSize(activity: Activity): Int {
        val linkedList = stacks[activity.taskId]
        return linkedList?.size ?: 0
    }

    fun countPagesOfType(activity: Activity, uiMode: Int): Int {
        var count = 0
        val linkedList = stacks[activity.taskId]
        if (linkedList != null) {
            for (page in linkedList) {
                if (page.getUiMode() == uiMode) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Returns -1 when the task has no pages. The size check also guards `.last`, which throws on
     * an empty `LinkedList`.
     */
    fun getTopPageId(activity: Activity): Int {
        if (getStackSize(activity) <= 0) {
            return -1
        }

        val linkedList = stacks[activity.taskId]
        if (linkedList != null) {
            val topPage = linkedList.last ?: return -1
            // For a fragment host, the top fragment's mode wins when that fragment is a
            // `BaseAccountFragment`; otherwise the activity's own mode is used.
            if (topPage is ScreenFragmentHost) {
                val fragment = topPage.peekFragment()
                if (fragment is BaseAccountFragment) {
                    return fragment.getFragmentUiMode()
                }
            }
            return topPage.getUiMode()
        }
        return -1
    }

    fun getTopSceneType(activity: Activity): SceneType {
        if (getStackSize(activity) <= 0) {
            return SceneType.FULL_SCREEN
        }

        val linkedList = stacks[activity.taskId] ?: return SceneType.FULL_SCREEN
        val topPage = linkedList.last ?: return SceneType.FULL_SCREEN
        // Subclass order matters: a page matching several types gets the first matching branch;
        // unmatched types count as full screen.
        return when (topPage) {
            is AccountSdkAdLoginScreenActivity -> SceneType.AD_HALF_SCREEN
            is AccountSdkLoginBaseActivity<*> -> SceneType.FULL_SCREEN
            is AccountSdkFragmentTransactionActivity -> SceneType.HALF_SCREEN
            else -> SceneType.FULL_SCREEN
        }
    }

    fun getTopScreenName(activity: Activity): ScreenName {
        val pageId = getTopPageId(activity)
        // Both 3 and 10 map to QUICK. Any other id, including the -1 returned for an empty stack,
        // falls through to SMS.
        return when (pageId) {
            9 -> ScreenName.SMS_BIND
            6 -> ScreenName.PHONE_REGISTER
            8 -> ScreenName.EMAIL_REGISTER
            5 -> ScreenName.PASSWORD
            2 -> ScreenName.PLATFORM
            3 -> ScreenName.QUICK
            10 -> ScreenName.QUICK
            4 -> ScreenName.SMS
            0 -> ScreenName.SSO
            7 -> ScreenName.EMAIL
            1 -> ScreenName.HISTORY
            14 -> ScreenName.RECENT
            15 -> ScreenName.SWITCH
            17 -> ScreenName.YunPanSmsLogin
            18 -> ScreenName.YunPanOnekeyLogin
            else ->
                ScreenName.SMS
        }

    }

    /**
     * Counts pages that are not finishing and whose mode is in the listed set; modes outside it,
     * such as 9 and 10, are not counted.
     */
    fun countActivePages(activity: BaseAccountLoginRegisterActivity): Int {
        var count = 0
        val linkedList = stacks[activity.taskId]
        if (linkedList != null) {
            for (page in linkedList) {
                if (!page.isFinishing) {
                    when (page.getUiMode()) {
                        2,
                        1,
                        0,
                        14,
                        15,
                        3,
                        4,
                        5,
                        6,
                        7,
                        8,
                        17,
                        18
                        -> count++
                        else -> {
                        }
                    }
                }
            }
        }
        return count
    }

    fun isTopPageFinishable(activity: BaseAccountLoginRegisterActivity): Boolean {
        val linkedList = stacks[activity.taskId]
        if (linkedList != null) {
            // `peekLast` returns null on an empty list, so an empty stack reports false rather
            // than throwing.
            val topPage = linkedList.peekLast() ?: return false
            return topPage.isFinishable()
        }
        return false
    }

    fun pop(activity: BaseAccountLoginRegisterActivity): Boolean {
        AccountSdkLog.debug("AccountActivityStack-------- pop:$activity")
        val linkedList = stacks[activity.taskId]
        linkedList?.remove(activity)
        AccountSdkLog.debug("AccountActivityStack-------- pop :" + activity + " complete. size:" + stacks.size)
        // Returns true only when this task's list exists and is now empty; an unknown task gives
        // false. `remove` drops only the first occurrence of the activity.
        return linkedList?.isEmpty() ?: false
    }

    /**
     * Appends without a duplicate check, so pushing the same activity twice adds two entries.
     */
    fun push(activity: BaseAccountLoginRegisterActivity) {
        val id = activity.taskId
        AccountSdkLog.debug("AccountActivityStack-------- push:$activity")
        var linkedList: LinkedList<BaseAccountLoginRegisterActivity>? = stacks[id]
        if (linkedList == null) {
            linkedList = LinkedList()
            stacks[id] = linkedList
        }
        linkedList.add(activity)
    }
}
