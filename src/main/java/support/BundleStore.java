package support;

import java.util.HashMap;
import java.util.Map;

/**
 * The results a React Native page leaves for the page that opened it, by request id, until taken.
 */
public class BundleStore {
    private static final Map<String, Object> RESULTS = new HashMap<>();

    public static synchronized void put(String requestId, Object data) {
        RESULTS.put(requestId, data);
    }

    public static synchronized Object get(String requestId) {
        return RESULTS.get(requestId);
    }

    public static synchronized void remove(String requestId) {
        RESULTS.remove(requestId);
    }
}
