package com.renvozo.chic.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.navigation.fragment.NavHostFragment
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.setting.R

abstract class BaseTitleFragment : OnceStartFragment() {

    @StringRes
    abstract fun getTitleRes(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.iv_back)?.setOnClickListener {
            NavHostFragment.findNavController(this).navigateUp()
        }
        view.findViewById<TextView>(R.id.tv_title)?.setText(getTitleRes())
    }
}
