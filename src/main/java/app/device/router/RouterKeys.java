package app.device.router;

import logging.Logger;
import logging.NamedLogger;

/**
 * Interface fields are implicitly static and final, so each logger is created once when the
 * interface is first initialized.
 */
public interface RouterKeys {
    Logger APP_MODULE = NamedLogger.getLogger("appmodule");
    Logger APP_WIDGET = NamedLogger.getLogger("appwidget");
    Logger APP_SCREENSHOT = NamedLogger.getLogger("appscreenshot");
    Logger MAIN_ACTIVITY = NamedLogger.getLogger("mainactivity");
    Logger APP_LAUNCH_TIME = NamedLogger.getLogger("AppLaunchTime");
    Logger DISPATCH = NamedLogger.getLogger("dispatch");
    Logger APP_GUIDE = NamedLogger.getLogger("app_guide");

    /** The home-screen widgets' log, as the scene widgets name it. */
    Logger logger = APP_WIDGET;

    /** The start-up steps' timings, in the launch time log. */
    Logger timeLogger = APP_LAUNCH_TIME;

    /** A line in the app module's log. */
    static void log(String msg) {
        APP_MODULE.log(msg);
    }
}
