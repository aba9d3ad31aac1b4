package com.renvozo.chic.widget.refreshLayout.widget

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import com.renvozo.chic.framework.R
import com.renvozo.library.application.BaseApplication
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonRefreshLoadingHeaderTest {

    @Test
    fun titleShowsOnlyAfterReleaseAndTheIconTurnsWithThePull() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BaseApplication.setApplication(activity.application)
        // The layout only passes itself along; SmartRefreshLayout needs the old support library.
        val layout = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RefreshLayout::class.java)) { _, _, _ -> null } as RefreshLayout
        val header = CommonRefreshLoadingHeader(activity, null)
        assertEquals(SpinnerStyle.Translate, header.spinnerStyle)
        val title = header.findViewById<TextView>(R.id.tv_refresh)

        header.onStateChanged(layout, RefreshState.None, RefreshState.PullDownToRefresh)
        assertEquals(View.GONE, title.visibility)
        header.onStateChanged(layout, RefreshState.PullDownToRefresh, RefreshState.RefreshReleased)
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals(activity.getString(R.string.common_refreshing_tips), title.text.toString())
        header.onStateChanged(layout, RefreshState.Refreshing, RefreshState.RefreshFinish)
        assertEquals(View.GONE, title.visibility)

        val icon = header.findViewById<View>(R.id.iv_loading)
        header.onMoving(true, 0.5f, 150, 300, 600)
        assertEquals(7f, icon.rotation)
        header.onMoving(true, 0.1f, 19, 300, 600)
        assertEquals(7f, icon.rotation)
    }
}
