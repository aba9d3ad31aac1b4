// Stand-in for the analytics SDK's page-event parameter (a key and its value).
package com.renvozo.library.analytics.sdk.f.a.a

import com.renvozo.library.analytics.base.k.j.b_2

class a_2(key: String?, value: String?) : b_2.a(key, value)
