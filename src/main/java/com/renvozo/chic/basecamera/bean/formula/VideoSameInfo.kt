/*
 * Holds a video's id with the user name, avatar and feed source; userId defaults to 0 when
 * omitted.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.renvozo.chic.data.bean.BaseBean

data class VideoSameInfo(
    var id: String,
    var userId: Long = 0,
    var userName: String,
    var avatarUrl: String,
    var feedUserName: String,
    var feedFrom: Int,
) : BaseBean()
