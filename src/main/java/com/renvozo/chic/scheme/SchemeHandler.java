/*
 * Declares a handler contract that takes two int scenes and returns a boolean, with a nested
 * holder singleton, exposed as INSTANCE, whose getName returns "SchemeHandler".
 */
package com.renvozo.chic.scheme;

public interface SchemeHandler {

    SchemeHandlerHolder INSTANCE = SchemeHandlerHolder.INSTANCE;

    boolean handle(int originScene, int scene);

    final class SchemeHandlerHolder {

        private static String NAME = "SchemeHandler";
        static final SchemeHandlerHolder INSTANCE = new SchemeHandlerHolder();

        private SchemeHandlerHolder() {
        }

        public final String getName() {
            return SchemeHandlerHolder.NAME;
        }
    }
}
