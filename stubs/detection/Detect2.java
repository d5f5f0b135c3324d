// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package detection;

/** A detection reported on the map. */
public interface Detect2 {
}
