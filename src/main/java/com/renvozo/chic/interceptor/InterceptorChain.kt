/*
 * Runs TaskRunner interceptors in the order added, each continuing to the next via onStart. After
 * the last one, the outer callback's onStart fires, while any onComplete stops the chain and is
 * forwarded. Being a TaskRunner itself, it can be nested.
 */
package com.renvozo.chic.interceptor

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.library.util.Debug.Debug
import java.util.LinkedList

/** 拦截器链条 */
class InterceptorChain : TaskRunner {
  private val interceptors = LinkedList<TaskRunner>()

  /**
   * 调度拦截器链条
   *
   * @param iterator 拦截器集合迭代器
   * @param request 任务请求
   * @param callback 回调
   */
  private fun dispatch(iterator: Iterator<TaskRunner>, request: Request, callback: TaskCallback) {
    if (iterator.hasNext()) {
      val interceptor = iterator.next()
      // Logging happens only when AppSwitches.isNetEnvironmentFlag() returns true.
      if (AppSwitches.isNetEnvironmentFlag()) {
        Debug.m("    ${interceptor.javaClass.simpleName}: intercept, request = $request")
      }
      interceptor.execute(request, object : TaskCallback {
        override fun onStart() {
          dispatch(iterator, request, callback)
        }

        override fun onComplete(code: Int) {
          callback.onComplete(code)
        }
      })
    } else {
      // Also reached at once for an empty chain, so nothing is blocked.
      callback.onStart()
    }
  }

  override fun execute(request: Request, callback: TaskCallback) {
    dispatch(interceptors.iterator(), request, callback)
  }

  /**
   * 添加拦截器
   *
   * @param interceptor 任务执行器
   */
  fun addInterceptor(interceptor: TaskRunner?) {
    if (interceptor != null) {
      interceptors.add(interceptor)
    }
  }
}
