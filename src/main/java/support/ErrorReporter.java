package support;

import com.lc.lib.rn.react.unpack.ReactEngine;

import page.IRnView;
import page.Page;
import page.Unit;

import reactnative.ReactTags;
import rnbus.BusDispatcher;

/**
 * Reports a React Native app that failed to start in its page: logged, then handed to the bus
 * listeners with the reason.
 */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(ReactEngine engine, Unit runnerApp, int reason, Exception e, Page page) {
        report(engine, runnerApp, reason, e, page.getModuleKey());
    }

    /** The same, for an app that failed to start in a React view of a native page. */
    public void report(ReactEngine engine, Unit runnerApp, int reason, Exception e, IRnView view) {
        report(engine, runnerApp, reason, e, view.getModuleKey());
    }

    private void report(ReactEngine engine, Unit runnerApp, int reason, Exception e, String moduleKey) {
        ReactTags.rnTag.error("RN app failed (" + reason + ") in " + moduleKey + ": " + e);
        BusDispatcher.getInstance().dispatchException(engine, runnerApp, reason, e);
    }
}
