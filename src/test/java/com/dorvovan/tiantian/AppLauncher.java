package com.dorvovan.tiantian;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric outside the tests: mvn -B -q test-compile exec:exec@run-app.
 * Robolectric makes its sandbox only through a JUnit runner, so JUnit hosts one method (not a test).
 */
public final class AppLauncher {
    private AppLauncher() {}

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(AppLaunchSession.class, "launch"));
        for (Failure failure : result.getFailures()) {
            // the sandbox loads its own StepFailed class, so the name tells it
            System.err.println(failure.getException().getClass().getName().equals(AppLaunchSession.StepFailed.class.getName()) ? "!! " + failure.getMessage() : failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
