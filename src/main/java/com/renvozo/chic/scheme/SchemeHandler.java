package com.renvozo.chic.scheme;

public interface SchemeHandler {

    SchemeHandlerHolder INSTANCE = SchemeHandlerHolder.INSTANCE;

    boolean handle(int start, int end);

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
