/*
 * Accepts a Request together with the TaskCallback that receives its start and completion.
 */
package com.renvozo.chic.interceptor;

public interface TaskRunner {

    void execute(Request request, TaskCallback callback);
}
