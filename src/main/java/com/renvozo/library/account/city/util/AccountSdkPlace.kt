package com.renvozo.library.account.city.util

import java.io.Serializable

/**
 * A place chosen on the choose-city screen: a country and, where it has them, a province, city
 * and county. The lists hold the next level down; an empty or missing list ends the choice there.
 */
class AccountSdkPlace @JvmOverloads constructor(
    val country: Country?,
    val province: Province?,
    val city: City?,
    val county: County? = null
) : Serializable {

    class Country(val id: Int, val name: String?, val provinces: List<Province>?) : Serializable

    class Province(val id: Int, val name: String?, val cities: List<City>?) : Serializable

    class City(val id: Int, val name: String?, val counties: List<County>?) : Serializable

    class County(val id: Int, val name: String?) : Serializable
}
