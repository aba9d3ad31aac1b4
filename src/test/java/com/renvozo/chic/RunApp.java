package com.renvozo.chic;

import com.renvozo.apiserver.AppApiServer;
import com.renvozo.library.account.api.AccountApiServer;
import java.nio.file.Files;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start: runs the app under Robolectric outside surefire.
 * mvn -q -B test-compile exec:java [-Dexec.args="INTENT PNG"], INTENT a deep link (chic://...) or an activity class,
 * or "-" for the launcher; PNG the screenshot's path (default target/screen.png).
 */
public class RunApp {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The app's API calls go to the API server's stand-in on this machine (with nothing to serve), unless one is set.
        if (System.getProperty("chic.api.url") == null) {
            System.setProperty("chic.api.url", new AppApiServer(Files.createTempDirectory("api").toFile()).start());
        }
        // The account screens' sign-in calls go to the account API's stand-in on this machine, unless one is set.
        if (System.getProperty("account.api.url") == null) {
            System.setProperty("account.api.url", new AccountApiServer().start());
        }
        System.setProperty("chic.start", args.length > 0 ? args[0] : "-");
        System.setProperty("chic.png", args.length > 1 ? args[1] : "target/screen.png");
        Result r = JUnitCore.runClasses(StartApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        if (!r.wasSuccessful()) {
            System.err.println("the app did not start");
        }
        // The app's worker threads and the server outlive the start: end the run here.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
