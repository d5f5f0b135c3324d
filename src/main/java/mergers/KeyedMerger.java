package mergers;

/**
 * One parameter handed along with a dispatched action. Bound to a query key, it rewrites that
 * key's value; unbound, it supplies the value of its own key.
 */
public interface KeyedMerger<T> {

    String getKey();

    /**
     * The value to use, from the query's value (null when the merger supplies it alone).
     */
    T merge(Object value);

    boolean isBound();
}
