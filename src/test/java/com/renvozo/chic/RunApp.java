package com.renvozo.chic;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start: runs the app under Robolectric outside surefire.
 * mvn -q -B test-compile exec:java [-Dexec.args="INTENT PNG"], INTENT a deep link (chic://...) or an activity class,
 * or "-" for the launcher; PNG the screenshot's path (default target/screen.png).
 */
public class RunApp {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("chic.start", args.length > 0 ? args[0] : "-");
        System.setProperty("chic.png", args.length > 1 ? args[1] : "target/screen.png");
        Result r = JUnitCore.runClasses(StartApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        if (!r.wasSuccessful()) {
            throw new IllegalStateException("the app did not start");
        }
    }
}
