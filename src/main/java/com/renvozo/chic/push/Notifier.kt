/*
 * Turns an incoming push into a system notification and builds the intent it opens. handlePush
 * skips pushes while the app is in the foreground with the screen on, reads an optional badge
 * count and makes a NotificationCompat builder. It then chains two optional Glide loads, a large
 * icon from attachment and then a big picture, and each listener continues the chain whether or
 * not its load succeeded. The finished notification goes to BadgePointUtil, which posts it and
 * applies the badge. buildClickUrl and createOpenIntent also serve the click path in
 * ChicPushReceiver.
 */
package com.renvozo.chic.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.app.AppUtil
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.pushkit.sdk.info.PushInfo
import java.util.HashMap
import org.json.JSONObject

object Notifier {

    /**
     * Large-icon load size in pixels, converted from 50dp once when the object is initialized.
     */
    private val iconSize = DimenUtils.dpToPx(50f)

    //big image max width = 876px height = 324
    private const val bigPictureWidth = 876
    private const val bigPictureHeight = 324

    /**
     * Reduces Glide's two callbacks to one onBitmapLoaded call and passes null on failure, so the
     * notification is still shown without that image. Both callbacks return false, so Glide goes
     * on with its normal target handling.
     */
    interface ImageLoadListener : RequestListener<Bitmap> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            Debug.i(TAG, "Download image failed: $e")
            onBitmapLoaded(null)
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            Debug.i(TAG, "Download image succeed ")
            onBitmapLoaded(resource)
            return false
        }

        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    private const val TAG = "Notifier"

    /**
     * buildClickUrl
     *
     * @param extra pushInfo extra
     * @return String
     */
    fun buildClickUrl(url: String, extra: String?, redirectUrl: String): String {
        var buildUri = url
        if (!TextUtils.isEmpty(extra)) {
            // A JSON null yields a null map, which the check below skips.
            val resultMap = Gson().fromJson<HashMap<String, String>>(
                extra,
                object : TypeToken<HashMap<String, String>>() {}.type
            )
            if (resultMap != null && !resultMap.isEmpty()) {
                for ((key, v) in resultMap.entries) {
                    buildUri = appendQueryParam(buildUri, key, v)
                }
            }
        }

        if (!TextUtils.isEmpty(redirectUrl)) {
            buildUri = appendQueryParam(buildUri, "url", redirectUrl)
        }
        return buildUri
    }

    private fun appendQueryParam(url: String, key: String, value: String): String {
        val builder = StringBuilder()
        builder.append(url)
        val beginChar = if (url.contains("?")) '&' else '?'
        builder.append(beginChar)
        builder.append(key).append('=').append(Uri.encode(value))
        return builder.toString()
    }

    fun handlePush(
        context: Context?,
        pushInfo: PushInfo?,
        pushChannel: PushChannel?
    ) {

        if (pushInfo == null || context == null) {
            return
        }
        val uri = Uri.parse(pushInfo.uri)

        //判断当前是否在前台
        if (AppUtil.isAppForeground(context) && PushUtil.isScreenOn()) {
            Debug.d(
                TAG,
                "应用正在前台操作${pushInfo.uri}"
            )
        } else {

            //读取服务器下发的角标数
            var badge = -1
            if (!TextUtils.isEmpty(pushInfo.extra)) {
                try {
                    val json = JSONObject(pushInfo.extra)
                    if (json.has("badge_count")) {
                        badge = json.getInt("badge_count")
                    }
                } catch (e: Exception) {
                    Debug.k(TAG, e)
                }
            }

            showDefaultNotification(context, pushInfo, pushChannel, badge)

        }
    }

    private fun showDefaultNotification(
        context: Context,
        pushInfo: PushInfo,
        pushChannel: PushChannel?,
        badge: Int
    ) {
        //创建通知的Builder
        val notificationBuilder = buildNotificationBuilder(context, pushInfo, pushChannel)
        // The notify id is always -1, so each push posted here replaces the previous notification
        // instead of adding another one.
        showNotificationWithIcon(context, pushInfo, badge, notificationBuilder, -1)
    }

    /**
     * 构建通知的Builder
     *
     * @param context     上下文
     * @param pushInfo    推送的消息对象
     * @param pushChannel push渠道
     * @return NotificationBuilder
     */
    private fun buildNotificationBuilder(
        context: Context,
        pushInfo: PushInfo,
        pushChannel: PushChannel?
    ): NotificationCompat.Builder {
        val notificationBuilder = NotificationCompat.Builder(context, NotifierHelper.getChannelId())
        // Sound and vibration defaults are set only when PushTimeLimiter allows ringing; otherwise
        // no defaults are added.
        if (PushTimeLimiter.shouldRingtonePush(BaseApplication.getApplication())) {
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
        }
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentTitle(pushInfo.title)
        notificationBuilder.setContentText(pushInfo.desc)
        notificationBuilder.setContentIntent(createContentIntent(context, pushInfo, pushChannel))
        return notificationBuilder
    }

    /**
     * 根据pushinfo对象生成一个PendingIntent对象
     *
     * @param context     上下文
     * @param pushInfo    推送的消息对象
     * @param pushChannel push渠道
     * @return PendingIntent
     */
    private fun createContentIntent(
        context: Context,
        pushInfo: PushInfo,
        pushChannel: PushChannel?
    ): PendingIntent {
        // The request code is a fixed resource id, so pushes whose intents match, for example with
        // the same URI, share one PendingIntent. FLAG_UPDATE_CURRENT then puts the latest push's
        // extras into it.
        return PendingIntent.getActivity(
            context, R.string.app_name, createOpenIntent(context, pushInfo, pushChannel),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    @JvmStatic
    fun initChannels() {
        // Creates the group and the channel before any builder asks NotifierHelper.getChannelId()
        // for its id; the result of this last call is discarded.
        NotifierHelper.createChannelGroup()
        NotifierHelper.createChannel()
        NotifierHelper.getChannelId()
    }

    /**
     * 有与大图不同的图标时先加载图标，再展示（可能带大图的）通知
     * @param pushInfo pushinfo对象
     * @param builder builder对象
     * @param notifyId notifyid
     */
    private fun showNotificationWithIcon(context: Context, pushInfo: PushInfo, badge: Int, builder: NotificationCompat.Builder, notifyId: Int) {
        // Without a distinct attachment, the launcher icon becomes the large icon and the flow
        // goes straight to the big-picture step with no placeholder.
        if (!TextUtils.isEmpty(pushInfo.attachment)
            && !TextUtils.equals(
                pushInfo.attachment, pushInfo.bigPicture
            )
        ) {
            Debug.d(TAG, "Push with icon")
            com.bumptech.glide.Glide
                .with(context)
                .asBitmap()
                .load(pushInfo.attachment)
                .apply(
                    com.bumptech.glide.request.RequestOptions
                        .centerCropTransform()
                )
                .listener(object : ImageLoadListener {
                    override fun onBitmapLoaded(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            builder.setLargeIcon(bitmap)
                        } else {
                            val defaultIcon =
                                BitmapFactory.decodeResource(
                                    context.resources,
                                    R.mipmap.ic_launcher
                                )
                            builder.setLargeIcon(defaultIcon)
                        }
                        // The loaded icon, or null after a failure, is passed on as the
                        // placeholder that the big-picture style shows as its expanded large icon.
                        showNotificationWithImage(context, bitmap, pushInfo, builder, notifyId, badge)
                    }
                }).submit(iconSize, iconSize)
        } else {
            val defaultIcon =
                BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.ic_launcher
                )
            builder.setLargeIcon(defaultIcon)
            showNotificationWithImage(context, null, pushInfo, builder, notifyId, badge)
        }
    }

    private fun showNotificationWithImage(
        context: Context,
        placeHolder: Bitmap?,
        pushInfo: PushInfo,
        builder: NotificationCompat.Builder,
        notifyId: Int,
        badge: Int
    ) {
        if (!TextUtils.isEmpty(pushInfo.bigPicture)) {
            Debug.d(TAG, "Push with big image")
            com.bumptech.glide.Glide
                .with(context)
                .asBitmap()
                .load(pushInfo.bigPicture)
                .apply(
                    com.bumptech.glide.request.RequestOptions
                        .centerCropTransform()
                )
                .listener(object : ImageLoadListener {
                    override fun onBitmapLoaded(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            val bigPictureStyle = NotificationCompat.BigPictureStyle()
                            bigPictureStyle.setBigContentTitle(pushInfo.title)
                            bigPictureStyle.setSummaryText(pushInfo.desc)
                            bigPictureStyle.bigLargeIcon(bitmap)
                            bigPictureStyle.bigPicture(bitmap)
                            // The later bigLargeIcon call wins: an icon loaded in the previous
                            // step replaces the big picture as the expanded large icon.
                            if (placeHolder == null) {
                                bigPictureStyle.bigLargeIcon(bitmap)
                            } else {
                                bigPictureStyle.bigLargeIcon(
                                    placeHolder
                                )
                            }
                            //设置大图样式
                            builder.setStyle(bigPictureStyle)
                        }
                        // The notification is built and posted even when the big picture failed,
                        // keeping the large icon chosen earlier.
                        BadgePointUtil.showNotification(context, builder.build(), notifyId, badge)
                    }
                }).submit(bigPictureWidth, bigPictureHeight)
        } else {
            BadgePointUtil.showNotification(context, builder.build(), notifyId, badge)
        }
    }

    /**
     * createOpenIntent
     *
     * @param context     Context
     * @param pushInfo    pushInfo
     * @param pushChannel pushChannel
     * @return Intent
     */
    fun createOpenIntent(
        context: Context,
        pushInfo: PushInfo,
        pushChannel: PushChannel?
    ): Intent {
        // Wraps the possibly rewritten URI in an ACTION_VIEW intent, with the whole PushInfo and a
        // marker flag. PushSchemeActivity reads push_info and push_channel back and falls back to
        // -1 when no channel was added.
        val pushEntranceIntent = Intent(Intent.ACTION_VIEW, Uri.parse(pushInfo.uri))
        pushEntranceIntent.putExtra("push_info", pushInfo)
        pushEntranceIntent.putExtra("custom_mt_push", true)
        pushChannel?.run {
            pushEntranceIntent.putExtra("push_channel", this.pushChannelId)
        }
        return pushEntranceIntent
    }
}
