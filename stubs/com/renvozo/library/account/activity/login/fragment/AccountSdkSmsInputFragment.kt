// Compile stand-in for the excluded activity/login/fragment/AccountSdkSmsInputFragment.kt (the half-screen and bind SMS input, written against another version of the login helpers): it shows nothing.
package com.renvozo.library.account.activity.login.fragment

import androidx.fragment.app.Fragment

class AccountSdkSmsInputFragment : Fragment()
