// Stand-in for the analytics SDK's switches.
package com.renvozo.library.analytics.base.content

enum class Switcher { NETWORK }
