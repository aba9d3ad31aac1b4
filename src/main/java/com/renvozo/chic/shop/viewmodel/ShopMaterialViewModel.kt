/*
 * Loads shop materials and their config from ShopMaterialRepository on Dispatchers.Default and
 * publishes both through LiveData on the main thread. Loading starts in init, and
 * reloadShopMaterial repeats the same reads after the remote refresh calls. Both values are
 * assigned in one main-thread block, materials first, then config.
 */
package com.renvozo.chic.shop.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.chic.lifecycle.BaseViewModel
import com.renvozo.chic.net.FrameworkApi
import com.renvozo.chic.respository.ShopMaterialRepository
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.room.entity.ShopMaterialConfig
import com.renvozo.chic.shop.net.ShopApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShopMaterialViewModel : BaseViewModel() {

    /**
     * Created on first access; the public getters return this same MutableLiveData, so outside
     * code can also set its value.
     */
    private val shopMaterialsHolder by lazy {
        MutableLiveData<List<ShopMaterial>?>()
    }

    private val shopMaterialConfigHolder by lazy {
        MutableLiveData<ShopMaterialConfig?>()
    }

    val shopMaterials:MutableLiveData<List<ShopMaterial>?>
        get() = shopMaterialsHolder

    val shopMaterialConfig:MutableLiveData<ShopMaterialConfig?>
        get() = shopMaterialConfigHolder

    var sourceKey:String ? = null

    /**
     * Starts loading at construction; the coroutine runs in viewModelScope, so it is cancelled if
     * the ViewModel is cleared before it finishes.
     */
    init {
        getShopMaterialData()
    }

    private fun getShopMaterialData(){
        viewModelScope.launch(Dispatchers.Default) {
            val shopMaterials = ShopMaterialRepository.getUnDisableData(true)
            val shopMaterialConfig = ShopMaterialRepository.getShopMaterialConfig()
            // LiveData.value may only be set on the main thread, hence the switch from
            // Dispatchers.Default.
            withContext(Dispatchers.Main){
                this@ShopMaterialViewModel.shopMaterials.value = shopMaterials
                this@ShopMaterialViewModel.shopMaterialConfig.value = shopMaterialConfig
            }
        }
    }

    // Refreshes the online data and the limit-free VIP state before reading the materials again
    fun reloadShopMaterial(){
        viewModelScope.launch(Dispatchers.Default) {
            // These calls run one after another in this coroutine, so the repository reads below
            // start only after both return.
            ShopApi.loadOnlineData()
            FrameworkApi.getLimitFreeVip()
            val shopMaterials = ShopMaterialRepository.getUnDisableData(true)
            val shopMaterialConfig = ShopMaterialRepository.getShopMaterialConfig()
            withContext(Dispatchers.Main){
                this@ShopMaterialViewModel.shopMaterials.value = shopMaterials
                this@ShopMaterialViewModel.shopMaterialConfig.value = shopMaterialConfig
            }
        }
    }

}
