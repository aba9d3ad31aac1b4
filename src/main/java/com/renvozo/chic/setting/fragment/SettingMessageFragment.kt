/*
 * Fragment that lists messages and pulls in earlier pages through MessageViewModel when the user
 * pulls to refresh. The fragment owns the messages list and hands that same list to
 * MessageAdapter, so the inserts made here are what the adapter shows. Loads start in
 * onViewCreated or in the refresh listener, and results arrive through the view model's data
 * observer. The observer passes them to onMessagesLoaded, which stops the refresh animation,
 * prepends the page, reports read state and toggles the empty label.
 */
package com.renvozo.chic.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvozo.chic.setting.R
import com.renvozo.chic.setting.binding.MessageBinding
import com.renvozo.chic.setting.bean.MessageBean
import com.renvozo.chic.setting.message.MessageAdapter
import com.renvozo.chic.setting.model.MessageViewModel
import com.renvozo.chic.setting.net.SettingApi
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.chic.widget.refreshLayout.widget.CommonRefreshLoadingHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout

class SettingMessageFragment(@StringRes private val titleResId: Int = R.string.settings_message) :
    BaseTitleFragment() {

    override fun getTitleRes(): Int = titleResId

    private var binding: MessageBinding? = null
    private var adapter: MessageAdapter? = null
    private val viewModel by viewModels<MessageViewModel>()
    private val messages = mutableListOf<MessageBean>()
    /**
     * True until the first non-null page arrives; that page is shown with a full redraw and a
     * scroll rather than ranged inserts.
     */
    private var firstLoad = true
    /**
     * The last page handed on, compared by identity, so that LiveData delivering the same list
     * again, as when the view is rebuilt, does not prepend it twice.
     */
    private var lastPage: Any? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MessageBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            refreshLayout.apply {
                setRefreshHeader(CommonRefreshLoadingHeader(root.context, null), -1, -2)
                setEnableLoadMore(false)
                setEnableAutoLoadMore(false)
                setEnableRefresh(true)
                // Load-more is disabled, so pull-to-refresh is the only paging trigger, and it
                // fetches earlier messages instead of reloading the list.
                setOnRefreshListener { onLoadMore(it) }
            }
            adapter = MessageAdapter(messages)
            rvMessage.apply {
                layoutManager = LinearLayoutManager(root.context, LinearLayoutManager.VERTICAL, false)
                adapter = this@SettingMessageFragment.adapter
            }
            // A page the view model kept (the screen was rebuilt) comes through the observer.
            if (messages.isEmpty() && viewModel.data.value == null) {
                viewModel.loadMessage()
            }
        }
        viewModel.data.observe(viewLifecycleOwner, Observer {
            // A null (failed load) always stops the refresh; a page is shown once.
            if (it == null || it !== lastPage) {
                lastPage = it
                onMessagesLoaded(it?.filterNotNull())
            }
        })
    }

    // Loads messages before the first one shown, or the latest ones when nothing is shown yet
    private fun onLoadMore(layout: RefreshLayout) {
        if (adapter?.getDataList().isNullOrEmpty()) {
            viewModel.loadMessage()
        } else {
            // The top message's id is the paging cursor: if the top item has id 57,
            // loadMessage(57) asks for messages before it.
            val msgId = adapter?.getDataList()?.get(0)?.id ?: return
            viewModel.loadMessage(msgId)
        }
    }

    private fun onMessagesLoaded(list: List<MessageBean>?) {
        binding?.refreshLayout?.finishRefresh()
        list?.let { newList ->
            var loadedSize = newList.size
            // With 10 messages shown and 5 loaded, the new ones take positions 0 to 4 and the old
            // ones move to 5 to 14.
            messages.addAll(0, newList)
            if (firstLoad) {
                firstLoad = false
                adapter?.notifyDataSetChanged()
                // Jumps to the last item of the first page so that the list opens at its bottom.
                binding?.rvMessage?.scrollToPosition(loadedSize - 1)
            } else {
                adapter?.notifyItemRangeInserted(0, loadedSize)
                adapter?.notifyItemRangeChanged(0, messages.size - 1)
            }
            reportMessageRead()
            updateEmptyView()
        }
    }

    private fun updateEmptyView() {
        if (adapter?.getDataList().isNullOrEmpty()) {
            binding?.tvEmpty?.visibility = View.VISIBLE
        } else {
            binding?.tvEmpty?.visibility = View.GONE
        }
    }

    private fun reportMessageRead() {
        // Read state is reported after every page that loads, but only for a logged-in account.
        if (AccountLoginUtil.isLoggedIn()) {
            SettingApi.updateMessageRead()
        }
    }
}
