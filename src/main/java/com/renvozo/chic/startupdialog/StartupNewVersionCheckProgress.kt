package com.renvozo.chic.startupdialog

/**
 * 新版本更新进度检查。
 */
private suspend fun checkProgress() {

}
