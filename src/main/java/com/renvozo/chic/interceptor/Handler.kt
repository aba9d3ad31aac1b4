/*
 * Base for chain-of-responsibility task handlers, where TaskCallback.onStart means pass control
 * onward and onComplete ends the flow with a code. handle first asks canHandle, and a handler that
 * declines just calls onStart so its caller moves on. An accepted request runs the optional
 * interceptor chain, and doHandle runs only after every interceptor passes onward. Any interceptor
 * calling onComplete skips doHandle and goes straight to the caller.
 */
package com.renvozo.chic.interceptor

import com.renvozo.library.util.Debug.Debug

/** 任务处理者的基类，实现责任链处理模式 */
abstract class Handler {
  /**
   * Null until the first non-null interceptor is added, so handlers without interceptors go
   * straight to doHandle.
   */
  private var interceptorChain: InterceptorChain? = null

  /**
   * 添加拦截器到任务执行器中
   *
   * @param interceptor 拦截器
   * @return 任务执行器
   */
  open fun addInterceptor(interceptor: TaskRunner?): Handler {
    if (interceptor != null) {
      if (interceptorChain == null) {
        interceptorChain = InterceptorChain()
      }
      interceptorChain?.addInterceptor(interceptor)
    }
    return this
  }

  /**
   * 添加拦截器到任务执行器中
   *
   * @param interceptors 拦截器
   * @return 任务执行器
   */
  open fun addInterceptors(vararg interceptors: TaskRunner): Handler {
    if (interceptors.isNotEmpty()) {
      if (interceptorChain == null) {
        interceptorChain = InterceptorChain()
      }
      for (interceptor in interceptors) {
        interceptorChain!!.addInterceptor(interceptor)
      }
    }
    return this
  }

  /**
   * 处理任务请求
   *
   * @param request 任务请求
   * @param callback 回调
   */
  open fun handle(request: Request, callback: TaskCallback) {
    if (canHandle(request)) {
      Debug.m("${this}: handle request $request")
      // A cancelled request skips the interceptors but still reaches doHandle.
      if (interceptorChain != null && !request.isCancelled) {
        // 执行拦截器链
        interceptorChain!!.execute(request, object : TaskCallback {
          override fun onStart() {
            doHandle(request, callback)
          }

          override fun onComplete(code: Int) {
            callback.onComplete(code)
          }
        })
      } else {
        doHandle(request, callback)
      }
    } else {
      Debug.m("${this}: handle request $request")
      callback.onStart()
    }
  }

  /**
   * 执行任务请求
   *
   * @param request 任务请求
   * @param callback 回调
   */
  protected abstract fun doHandle(request: Request, callback: TaskCallback)

  /**
   * 是否可以处理任务请求
   *
   * @param request 任务请求
   */
  protected abstract fun canHandle(request: Request): Boolean

  override fun toString(): String {
    return javaClass.simpleName
  }
}
