/*
 * A process-wide singleton keeps the registered listeners. It passes each engine failure to all of
 * them with the engine, the running unit, a reason code and the exception.
 */
package rnbus;

import com.lc.lib.rn.react.unpack.ReactEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.AnimatorStartListener;
import page.Unit;

/**
 * Hands the failures of React Native engines to the listeners registered (the open containers).
 */
public class BusDispatcher {
    private static final BusDispatcher INSTANCE = new BusDispatcher();

    /**
     * Copy-on-write lets a listener register or unregister while a dispatch loops, because the
     * loop reads a snapshot.
     */
    private final List<AnimatorStartListener> listeners = new CopyOnWriteArrayList<>();

    public static BusDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(AnimatorStartListener listener) {
        // Null and repeated listeners are ignored, so each listener gets one call per failure.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(AnimatorStartListener listener) {
        listeners.remove(listener);
    }

    public void dispatchException(ReactEngine engine, Unit runnerApp, int reason, Exception e) {
        for (AnimatorStartListener listener : listeners) {
            listener.onException(engine, runnerApp, reason, e);
        }
    }
}
