package driver;

import cloudserver.CloudServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the app in Robolectric (see PhoneSession) and plays the phone from
 * actions read on standard input, with the cloud stand-in started first.
 */
public class StartDriver {
    public static void main(String[] args) throws Exception {
        // The cloud stand-in on this machine, at the port the app's server setting names.
        CloudServer.start();
        Result result = new JUnitCore().run(Request.method(PhoneSession.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("driver failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
