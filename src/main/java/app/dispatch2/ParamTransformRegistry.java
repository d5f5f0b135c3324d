package app.dispatch2;

import java.util.HashMap;
import java.util.Map;

/**
 * The short-key map of the configured {@link com.lc.lib.dispatch.parser.IParamTransformLoader},
 * read again each time the loader is set.
 */
public final class ParamTransformRegistry {

    private static volatile Map<String, String> transformMap;

    private ParamTransformRegistry() {
    }

    public static void refresh() {
        Map<String, String> map = DispatchConfig.getInstance().getParamTransformLoader().getTransformMap();
        transformMap = map == null ? new HashMap<>() : new HashMap<>(map);
    }

    public static Map<String, String> getTransformMap() {
        if (transformMap == null) {
            refresh();
        }
        return transformMap;
    }
}
