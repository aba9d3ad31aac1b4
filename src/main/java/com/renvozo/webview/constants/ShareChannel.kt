/*
 * Maps the channel strings a web page sends to ShareChannel values: fromChannel resolves one
 * string, and parseChannels runs a whole list through it and drops anything it does not recognise.
 */
package com.renvozo.webview.constants

/**
 * Each constant's channel equals its own name except WB_Oasis, whose channel is "Oasis". Lookups
 * go by channel, so the string "WB_Oasis" resolves to null.
 */
enum class ShareChannel(val channel: String) {
    Meipai("Meipai"),
    QQ("QQ"),
    Qzone("Qzone"),
    Weixin("Weixin"),
    WeixinMoments("WeixinMoments"),
    Douyin("Douyin"),
    Weibo("Weibo"),
    WB_Oasis("Oasis"),
    Line("Line"),
    Facebook("Facebook"),
    Instagram("Instagram"),
    Twitter("Twitter"),
    Vimeo("Vimeo"),
    WhatsApp("WhatsApp"),
    Kakao("Kakao"),
    YouTube("YouTube"),
    Messenger("Messenger"),
    iBon("iBon"),
    MeiZhi("MeiZhi");

    companion object {
        /**
         * Matching is exact and case-sensitive: "QQ" returns QQ, while "qq" or "" returns null.
         */
        fun fromChannel(channel: String): ShareChannel? {
            return when (channel) {
                Meipai.channel -> Meipai
                QQ.channel -> QQ
                Qzone.channel -> Qzone
                Weixin.channel -> Weixin
                WeixinMoments.channel -> WeixinMoments
                Douyin.channel -> Douyin
                Weibo.channel -> Weibo
                WB_Oasis.channel -> WB_Oasis
                Line.channel -> Line
                Facebook.channel -> Facebook
                Instagram.channel -> Instagram
                Twitter.channel -> Twitter
                Vimeo.channel -> Vimeo
                WhatsApp.channel -> WhatsApp
                Kakao.channel -> Kakao
                YouTube.channel -> YouTube
                Messenger.channel -> Messenger
                iBon.channel -> iBon
                MeiZhi.channel -> MeiZhi
                else -> null
            }
        }

        /**
         * Keeps input order and duplicates and skips unrecognised strings, so ["QQ", "foo", "QQ"]
         * yields [QQ, QQ]. An empty list yields an empty list.
         */
        fun parseChannels(channels: ArrayList<String>): MutableList<ShareChannel> {
            val result = arrayListOf<ShareChannel>()
            channels.forEach {
                fromChannel(it)?.let { shareChannel ->
                    result.add(shareChannel)
                }
            }
            return result
        }
    }
}
