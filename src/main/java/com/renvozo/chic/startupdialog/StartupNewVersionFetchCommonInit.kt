package com.renvozo.chic.startupdialog

/**
 * 接口获取-公共初始化接口。
 */
private suspend fun fetchCommonInit() {

}
