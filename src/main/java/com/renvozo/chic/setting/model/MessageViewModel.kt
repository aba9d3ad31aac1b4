/*
 * Loads the message list in pages of 10 for observers of data: each call checks the page flag and
 * connectivity, fetches on the IO scope and posts the list. Posting null marks every outcome with
 * no new list: no network, a failed request or no further pages.
 */
package com.renvozo.chic.setting.model

import androidx.lifecycle.MutableLiveData
import com.renvozo.chic.callbackimpl.CommonUIHelper
import com.renvozo.chic.lifecycle.BaseViewModel
import com.renvozo.chic.setting.R
import com.renvozo.chic.setting.bean.MessageBean
import com.renvozo.chic.setting.net.SettingApi
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.widget.toast.CustomToast
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.net.NetUtils
import kotlinx.coroutines.launch

class MessageViewModel : BaseViewModel() {

    /**
     * Set through postValue, so updates reach observers on the main thread.
     */
    val data: MutableLiveData<List<MessageBean?>?> by lazy { MutableLiveData<List<MessageBean?>?>() }

    /** 是否有下一页的数据 **/
    private var hasNextPage: Boolean? = true

    fun loadMessage(messageId: Int = 0) {
        // Only true passes; once a response sets it to false or null, later calls show the no-more
        // toast.
        if (hasNextPage != false && hasNextPage != null) {
            if (!NetUtils.isNetworkAvailable(BaseApplication.getApplication())) {
                CommonUIHelper.showNetworkErrorToast()
                data.postValue(null)
                return
            }

            CoroutineScopes.getIoScope().launch {
                // A request that fails (no answer, an HTTP error) counts as a failed load.
                val response = runCatching { SettingApi.settingApi.getPrivateLetterList(messageId, 10) }.getOrNull()
                // A successful response with no body posts nothing and leaves hasNextPage
                // unchanged.
                if (response?.isSuccess() == true) {
                    response.response?.let {
                        hasNextPage = it.getHasNextPage()
                        data.postValue(it.getMessageList())
                    }
                } else {
                    data.postValue(null)
                }
            }
        } else {
            CustomToast.builder().run {
                setTopGravity()
                setTextResId(R.string.settings_no_more_message_tips)
                show()
            }
            data.postValue(null)
        }
    }
}
