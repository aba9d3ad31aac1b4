/*
 * Caches the featured template list loaded from ShopMaterialRepository and reloads it after any
 * BooleanFlag event on EventBus sets needReload. The object registers with EventBus on first
 * access.
 */
package com.renvozo.chic.subscribe.model

import com.renvozo.chic.empty.BooleanFlag
import com.renvozo.chic.respository.ShopMaterialRepository
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 精选模版数据
 */
object SubscribeNotableModel {
    var notableList: MutableList<ShopMaterial> = ArrayList()
        private set
    private var needReload = false

    val isNotableLoaded: Boolean
        get() = notableList.isNotEmpty() && !needReload

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * 加载完成后在主线程执行 runnable
     */
    fun loadSubscribeNotable(runnable: Runnable) {
        // Runs the callback at once on the caller's thread when loaded; otherwise it loads on the
        // IO scope and runs the callback on Main. An empty result counts as not loaded, so each
        // call queries again.
        if (isNotableLoaded) {
            runnable.run()
            return
        }
        CoroutineScopes.getIoScope().launch {
            loadSubscribeNotableList()
            withContext(Dispatchers.Main) {
                runnable.run()
            }
        }
    }

    suspend fun loadSubscribeNotableList(): MutableList<ShopMaterial> {
        if (notableList.isEmpty() || needReload) {
            notableList = ShopMaterialRepository.loadAllData()
            needReload = false
        }
        return notableList
    }

    /**
     * 模版数据更新后，精选模版需要重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopDataEvent(shopDataEvent: BooleanFlag) {
        needReload = true
    }
}
