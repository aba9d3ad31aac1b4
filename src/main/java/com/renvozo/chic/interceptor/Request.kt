package com.renvozo.chic.interceptor

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.util.Debug.Debug

/**
 * 拦截器任务请求
 */
open class Request(val context: Context) {
  private val params = mutableMapOf<String, Any>()

  /** 是否已取消当前请求 */
  var isCancelled = false
    private set

  /**
   * 获取指定Key的参数
   *
   * @param clazz 参数类型
   * @param key 参数key
   * @return 参数
   */
  fun <T> getParam(clazz: Class<T>, key: String): T? {
    return getParamOrDefault(clazz, key, null)
  }

  /**
   * 获取指定Key的参数
   *
   * @param clazz 参数类型
   * @param key 参数key
   * @param defaultValue 默认参数值
   * @return 参数
   */
  fun <T> getParamOrDefault(clazz: Class<T>, key: String?, defaultValue: T?): T? {
    // A missing key or a value of another type yields defaultValue. A failed cast is logged.
    return params[key]?.let {
      try {
        clazz.cast(it)
      } catch (e: ClassCastException) {
        Debug.g(e)
        defaultValue
      }
    } ?: defaultValue
  }

  fun getRawParam(key: String): Any? {
    return params[key]
  }

  fun getActivity(): FragmentActivity {
    // Throws ClassCastException if the request was built with a non-FragmentActivity context.
    return context as FragmentActivity
  }

  /**
   * 设置指定Key的参数
   *
   * @param key 参数key
   * @param value 参数
   */
  fun <T> putParam(key: String, value: T?): Request {
    // Null values are dropped, so they never overwrite or clear an existing key.
    if (value != null) {
      params[key] = value
    }
    return this
  }
}
