/*
 * Declares a serializable parser contract whose support check accepts any input, null included,
 * unless overridden.
 */
package com.renvozo.chic.inject.parser

import java.io.Serializable

/**
 * 通用bean解析器
 */
interface IBeanParser:Serializable{
    // 返回是否支持解析该对象，默认支持
    fun isSupported(data:Any?):Boolean{
        return true
    }
    // 解析对象，返回是否成功
    fun parse(data:Any):Boolean
    // 判断文件是否存在
    fun isFileExist(data:Any):Boolean
    // 解压素材文件，返回是否成功
    fun unzipMaterial(data:Any):Boolean
}
