/*
 * Implementors return the InitJob tasks they contribute, as an array.
 */
package com.renvozo.chic.init;

public interface TaskProvider {

    InitJob[] getTasks();
}
