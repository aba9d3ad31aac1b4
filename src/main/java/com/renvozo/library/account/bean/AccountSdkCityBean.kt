package com.renvozo.library.account.bean

/**
 * The chosen place as the account page's script gets it: each level's id and name.
 */
class AccountSdkCityBean {
    var country: String? = null
    var countryStr: String? = null
    var province: String? = null
    var provinceStr: String? = null
    var city: String? = null
    var cityStr: String? = null
    var county: String? = null
    var countyStr: String? = null
}
