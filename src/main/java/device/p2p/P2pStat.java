/*
 * Plain holder with two public mutable fields: a long time value and an int retry count.
 */
package device.p2p;

public class P2pStat {
    public long timeMillis;
    public int retryCount;
}
