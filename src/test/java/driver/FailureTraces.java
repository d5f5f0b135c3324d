package driver;

import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Prints, after the last test, where each failure was thrown, one line each, so that the end of a CI log
 * shows it: a failure thrown outside a test's own code (by work the app left running) has no other trace there.
 */
public class FailureTraces extends RunListener {

    @Override
    public void testRunFinished(Result result) {
        for (Failure failure : result.getFailures()) {
            StringBuilder line = new StringBuilder("FAILED ").append(failure.getDescription().getMethodName()).append(": ");
            for (Throwable t = failure.getException(); t != null; t = t.getCause() == t ? null : t.getCause()) {
                line.append(t).append(" at");
                StackTraceElement[] frames = t.getStackTrace();
                for (int i = 0; i < Math.min(14, frames.length); i++) {
                    line.append(' ').append(frames[i].getClassName().replaceAll(".*\\.", "")).append('.')
                            .append(frames[i].getMethodName()).append(':').append(frames[i].getLineNumber());
                }
                line.append(" | ");
            }
            System.out.println(line);
        }
    }
}
