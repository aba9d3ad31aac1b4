// Stand-in for the analytics SDK's device-id info.
package com.renvozo.library.analytics.base.c

class g(val oaid: String?)
