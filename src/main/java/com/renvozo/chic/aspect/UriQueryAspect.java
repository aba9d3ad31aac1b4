/*
 * Logs every content query URI and privacy-gates those whose text contains book, his or siminfo,
 * returning null when blocked. Other queries proceed directly.
 */
package com.renvozo.chic.aspect;

import android.net.Uri;

import com.renvozo.library.mtajx.runtime.JoinPoint;
import com.renvozo.library.util.Debug.Debug;

public class UriQueryAspect extends BaseAspect {

    public static Object aroundQuery(JoinPoint point) {
        Object uri = getArg(point, 0);
        Debug.n("BaseAspect", "RContentResolverQuery uri=" + uri);
        // These are plain substring checks, so any URI containing "his", for example in "history",
        // also matches.
        if (uri instanceof Uri && (uri.toString().contains("book") || uri.toString()
                                                                         .contains("his") || uri.toString().contains("siminfo"))) {
            return handleWithDefault(point, null, false);
        }
        return proceedOrNull(point);
    }
}
