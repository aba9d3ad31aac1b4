/*
 * Gson-mapped upload settings sent by the page and read by the upload protocols, the task callback
 * and its group.
 */
package com.renvozo.webview.protocol.network

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

/**
 * 上传参数类
 */
class UploadFileParams : UnProguard {

    //应用号，参与生成key
    @SerializedName("appKey")
    var appKey: String = ""

    //上传类型
    @SerializedName("type")
    var type: String = "video"

    //扩展名，默认为：mp4
    @SerializedName("extension")
    var extension: String = "mp4"

    //任务标识符
    @SerializedName("taskId")
    var taskId: String = ""

    //文件路径
    @SerializedName("filePath")
    var filePath: String = ""

    //URL Data，为可选参数，配置时自动上传
    @SerializedName("url")
    var url: String? = ""

    //Request Method，Post/Put/Get，默认是Post。Get无法携带内容
    @SerializedName("method")
    var method: String = "POST"

    //Form Data，自定义键值对进行参数的传递
    @SerializedName("formData")
    var formData: HashMap<String, String>? = null

    //每个请求自定义header
    @SerializedName("header")
    var header: HashMap<String, String>? = null

    //超时，毫秒ms
    @SerializedName("timeout")
    var timeout: Long = 0

    //回调时间间隔，毫秒ms，默认200
    @SerializedName("timeInterval")
    val timeInterval: Int = 200

    /**
     * Joined with no separator. Example: appKey "k", filePath "/a.mp4", type "video" and extension
     * "mp4" give "k/a.mp4videomp4". Requests that match on all four fields share one key.
     */
    val key: String
        get() = appKey + filePath + type + extension
}
