package com.bralazo.papapa.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside the test phase (mvn -q test-compile exec:exec): Robolectric, the app's
 * host here, builds its Android sandbox only through its JUnit runner, so this hands AppSession
 * to JUnit.
 */
public final class AppMain {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppSession.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("app session " + (r.wasSuccessful() ? "ended normally" : "FAILED") + " after " + r.getRunTime() + " ms");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
