package app.device.router;

import logging.Logger;
import logging.Logger2;

/**
 * Interface fields are implicitly static and final, so each logger is created once when the
 * interface is first initialized.
 */
public interface RouterKeys {
    Logger APP_MODULE = Logger2.getLogger("appmodule");
    Logger APP_WIDGET = Logger2.getLogger("appwidget");
    Logger APP_SCREENSHOT = Logger2.getLogger("appscreenshot");
    Logger MAIN_ACTIVITY = Logger2.getLogger("mainactivity");
    Logger APP_LAUNCH_TIME = Logger2.getLogger("AppLaunchTime");
    Logger DISPATCH = Logger2.getLogger("dispatch");
    Logger APP_GUIDE = Logger2.getLogger("app_guide");

    /** The home-screen widgets' log, as the scene widgets name it. */
    Logger logger = APP_WIDGET;

    /** The start-up steps' timings, in the launch time log. */
    Logger timeLogger = APP_LAUNCH_TIME;

    /** A line in the app module's log. */
    static void log(String msg) {
        APP_MODULE.log(msg);
    }
}
