package hook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hook executors the dispatch layer was set up with, in the order they were registered; a
 * class registered twice is kept once.
 */
public final class HookManager {
    private static final List<Class<?>> HOOKS = new ArrayList<>();

    private HookManager() {
    }

    public static synchronized void register(Class<?>... hooks) {
        for (Class<?> hook : hooks) {
            if (hook != null && !HOOKS.contains(hook)) {
                HOOKS.add(hook);
            }
        }
    }

    public static synchronized List<Class<?>> getHooks() {
        return Collections.unmodifiableList(new ArrayList<>(HOOKS));
    }
}
