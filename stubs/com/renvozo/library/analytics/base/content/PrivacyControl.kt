// Stand-in for the analytics SDK's privacy controls: what it may collect.
package com.renvozo.library.analytics.base.content

enum class PrivacyControl { C_APP_LIST, C_IMSI, C_MAC_ADDR, C_GID, C_IMEI, C_ICCID }
