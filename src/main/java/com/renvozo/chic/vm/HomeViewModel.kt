package com.renvozo.chic.vm

import androidx.lifecycle.ViewModel

/**
 * The state that the splash screen shares under SHARE_VM_KEY with the screens after it.
 */
class HomeViewModel : ViewModel()
