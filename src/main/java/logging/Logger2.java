package logging;

import org.greenrobot.eventbus.EventBus;

/**
 * Named log channels; post sends an event on the app's EventBus.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static Logger get(String name) {
        return getLogger(name);
    }

    public static Logger named(String name) {
        return getLogger(name);
    }

    public static Logger withTag(String name) {
        return getLogger(name);
    }

    public static Logger tag(String name) {
        return getLogger(name);
    }

    public static Logger create(String name) {
        return getLogger(name);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
