/*
 * Creates notification channels, then starts the push SDK's asynchronous initialization with the
 * gid, user id, distribution channel and environment flags. setPushApplication separately gives
 * the application object to the push kit context.
 */
package com.renvozo.chic.push

import android.content.Context
import com.renvozo.chic.net.ServerEnvironment
import com.renvozo.chic.utils.RequestParams
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.eva.ChannelReader
import com.renvozo.library.util.Debug.Debug
import com.renvozo.pushkit.PushkitContext
import com.renvozo.pushkit.sdk.InitOptions
import com.renvozo.pushkit.sdk.MeituPush
import com.renvozo.pushkit.sdk.info.PushChannel

/**
 * 推送相关配置
 */
object PushInitializer {

    /**
     * 初始化通知渠道并异步初始化推送 SDK，非线上环境打开日志和测试模式
     */
    fun init(context: Context) {
        // Channels exist before the SDK can start posting notifications.
        Notifier.initChannels()
        val debug = !ServerEnvironment.INSTANCE.isOnline()

        // The distribution channel is logged with the gid and then passed to the SDK as its
        // flavor.
        val flavor = ChannelReader.readChannel(context)
        Debug.d("push init ", "gid = ${RequestParams.getGid()},channel = $flavor")
        // The same non-online condition turns on logging and test mode and is also passed as the
        // debug argument.
        MeituPush.initAsync(
            context,
            InitOptions()
                .setShowLog(!ServerEnvironment.INSTANCE.isOnline())
                .setGID(RequestParams.getGid())
                .setUid(AccountLoginUtil.parseUserId())
                .setFlavor(flavor)
                .setOpenTest(debug)
                .addLazyInit(PushChannel.HUA_WEI)
                .setEnableNotificationHours(0, 24)
                .setAppSelfWakePermission(NotifierHelper.hasSelfWakePermission())
            , debug, R.mipmap.ic_launcher
        )
    }

    fun setPushApplication() {
        PushkitContext.application = BaseApplication.getApplication()
    }
}
