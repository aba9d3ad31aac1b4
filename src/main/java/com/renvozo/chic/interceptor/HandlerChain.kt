/*
 * Composite handler that runs child handlers in descending priority, each passing control to the
 * next through onStart. The first onComplete ends the run, and an empty chain declines so its own
 * caller continues.
 */
package com.renvozo.chic.interceptor

class HandlerChain : Handler() {
  private val handlers = mutableListOf<Handler>()
  private val priorities = mutableListOf<Int>()

  fun addHandler(handler: Handler, priority: Int = 0): HandlerChain {
    // Insert before the first strictly lower priority, so equal priorities keep add order: [5,0]
    // plus 3 gives [5,3,0].
    val index = priorities.indexOfFirst { it < priority }.let { if (it < 0) handlers.size else it }
    handlers.add(index, handler)
    priorities.add(index, priority)
    return this
  }

  private fun dispatch(iterator: Iterator<Handler>, request: Request, callback: TaskCallback) {
    if (iterator.hasNext()) {
      iterator.next().handle(request, object : TaskCallback {
        override fun onStart() {
          dispatch(iterator, request, callback)
        }

        override fun onComplete(code: Int) {
          callback.onComplete(code)
        }
      })
    } else {
      callback.onStart()
    }
  }

  override fun doHandle(request: Request, callback: TaskCallback) {
    dispatch(handlers.iterator(), request, callback)
  }

  override fun canHandle(request: Request): Boolean {
    return handlers.isNotEmpty()
  }
}
