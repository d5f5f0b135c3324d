/*
 * Mutable pair of long start and end values; nothing here requires start to be at most end.
 */
package device.iot.model;

public class Range {
    public long start;
    public long end;

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
