// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package mapmarker;

/** Style of the map markers. */
public interface MarkerStyle {
}
