package com.lc.lib.rn.react.unpack;

import java.util.ArrayList;
import java.util.List;

/**
 * The React Native engines of the process, one per base bundle version.
 */
public class ReactEngineManager {
    private static final ReactEngineManager INSTANCE = new ReactEngineManager();

    private final List<ReactEngine> engines = new ArrayList<>();

    public static ReactEngineManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<ReactEngine> getEngines() {
        return new ArrayList<>(engines);
    }

    public synchronized List<ReactEngine> getActiveEngines() {
        List<ReactEngine> active = new ArrayList<>();
        for (ReactEngine engine : engines) {
            if (engine.isActive()) {
                active.add(engine);
            }
        }
        return active;
    }

    /** The engine takes the place of one of the same base version. */
    public synchronized void putEngine(ReactEngine engine) {
        for (int i = 0; i < engines.size(); i++) {
            if (engines.get(i).getBaseBundle().getBaseVersion().equals(engine.getBaseBundle().getBaseVersion())) {
                engines.set(i, engine);
                return;
            }
        }
        engines.add(engine);
    }
}
