// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package mapcore;

/** An area drawn on the map. */
public interface Area {
}
