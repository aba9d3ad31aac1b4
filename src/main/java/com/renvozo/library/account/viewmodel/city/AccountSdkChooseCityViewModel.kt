package com.renvozo.library.account.viewmodel.city

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.google.gson.Gson
import com.renvozo.library.account.R
import com.renvozo.library.account.city.util.AccountSdkPlace

/**
 * The choose-city screen's state: the places (from the library's place list), the levels chosen
 * so far (kept in the saved state, so a restored screen still knows them) and the finished
 * choice, which the screen hands back.
 */
class AccountSdkChooseCityViewModel(application: Application, private val state: SavedStateHandle) : AndroidViewModel(application) {

    private val selected = MutableLiveData<AccountSdkPlace?>()
    private var country: AccountSdkPlace.Country? = state["country"]
    private var province: AccountSdkPlace.Province? = state["province"]
    private var city: AccountSdkPlace.City? = state["city"]

    /** The countries, or only China's provinces (China chosen) when [isChinaOnly]. */
    fun loadPlaces(isChinaOnly: Boolean): List<Any>? {
        val json = getApplication<Application>().resources.openRawResource(R.raw.accountsdk_places)
            .bufferedReader().use { it.readText() }
        val countries = Gson().fromJson(json, Array<AccountSdkPlace.Country>::class.java).toList()
        if (!isChinaOnly) {
            return countries
        }
        val china = countries.firstOrNull { it.id == CHINA_ID } ?: return null
        selectCountry(china)
        return china.provinces
    }

    fun selectedPlace(): MutableLiveData<AccountSdkPlace?> = selected

    fun selectCountry(country: AccountSdkPlace.Country) {
        this.country = country
        state["country"] = country
    }

    fun selectProvince(province: AccountSdkPlace.Province) {
        this.province = province
        state["province"] = province
    }

    fun selectCity(city: AccountSdkPlace.City) {
        this.city = city
        state["city"] = city
    }

    fun selectedCountry(): AccountSdkPlace.Country? = country

    fun selectedProvince(): AccountSdkPlace.Province? = province

    fun selectedCity(): AccountSdkPlace.City? = city

    private companion object {
        const val CHINA_ID = 156
    }
}
