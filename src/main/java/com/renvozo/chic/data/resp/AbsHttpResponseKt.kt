/*
 * Copies URL and status from a Retrofit response; isResponse304 reads the stored code, so fillIn
 * must run first.
 */
@file:JvmName("AbsHttpResponseKt")

package com.renvozo.chic.data.resp

import retrofit2.Response

/**
 * 填入基础信息
 */
fun AbsHttpResponse.fillIn(response: Response<*>) {
    requestUrl = response.raw().request().url().toString()
    responseCode = response.code()
}

/**
 * 是否是 304 状态码
 */
fun AbsHttpResponse.isResponse304(): Boolean = responseCode == 304
