/*
 * Defines response code constants and a check that a reply carries usable data.
 */
@file:JvmName("JsonRespKt")

package com.renvozo.chic.data.resp

const val INITIAL_CODE = 9876543210L

/**
 * 服务器繁忙
 */
const val SERVER_BUSY_CODE = 100001L

/**
 * 记录不存在
 */
const val RECORD_NOT_FOUND_CODE = 200002L

/**
 * 服务器有响应数据
 */
fun JsonResp.isResponseData(): Boolean {
    if (isRequestOk().not()) {
        return false
    }
    //如果错误码字段被修改过，错认为异常接口
    if (ret != INITIAL_CODE && ret != 0L) {
        return false
    }
    if (error_code != INITIAL_CODE && error_code != 0L) {
        return false
    }
    //304 不包含返回数据
    if (isResponse304()) {
        return false
    }
    return true
}
