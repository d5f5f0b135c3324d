package dispatch;

import app.dispatch2.ParamTransformRegistry;

/**
 * The full name of a dispatched url's parameter key: a short key is replaced by the name it stands
 * for, other keys stay.
 */
public final class ParamKeyResolver {

    private ParamKeyResolver() {
    }

    public static String resolve(String key) {
        String name = ParamTransformRegistry.getTransformMap().get(key);
        return name == null ? key : name;
    }
}
