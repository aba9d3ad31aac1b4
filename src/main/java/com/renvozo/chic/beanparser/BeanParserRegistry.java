/*
 * Keeps one shared map from a type key to an IBeanParser and answers file-existence checks through
 * the parser registered under that key.
 */
package com.renvozo.chic.beanparser;

import com.renvozo.chic.inject.parser.IBeanParser;

import java.util.HashMap;
import java.util.Map;

public final class BeanParserRegistry {

    public static final BeanParserRegistry INSTANCE = new BeanParserRegistry();
    private static final Map<String, IBeanParser> parsers = new HashMap<>(8);

    private BeanParserRegistry() {
    }

    public final Map<String, IBeanParser> getParsers() {
        return parsers;
    }

    public final boolean checkFileExist(String type, Object data) {

        IBeanParser parser = parsers.get(type);

        // An unregistered type counts as no file present.
        if (parser == null) {
            return false;
        }

        return parser.isFileExist(data);
    }
}
