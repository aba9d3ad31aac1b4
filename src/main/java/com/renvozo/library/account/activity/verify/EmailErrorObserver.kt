/*
 * Copies each observed error string, null included, straight into the given hint TextView.
 */
package com.renvozo.library.account.activity.verify

import android.widget.TextView
import androidx.lifecycle.Observer

internal class EmailErrorObserver(val tvErrorHint: TextView) :
    Observer<String> {
    override fun onChanged(it: String?) {
        tvErrorHint.text = it
    }
}
