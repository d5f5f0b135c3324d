/*
 * One shared empty merger array for calls that pass no mergers.
 */
package mergers;

public final class MergerUtils {

    private static final KeyedMerger[] EMPTY = new KeyedMerger[0];

    private MergerUtils() {
    }

    public static KeyedMerger[] emptyMergers() {
        return EMPTY;
    }
}
