package app.permission;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A null collection counts as empty. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Both null, or equal. */
    public static boolean areEqual(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }
}
