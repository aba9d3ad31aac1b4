/*
 * Predicate over a Downloadable subtype; matches returns true to select an item.
 */
package com.renvozo.chic.downloader;

public interface DownloadFilter<T extends Downloadable> {

    boolean matches(T t);
}
