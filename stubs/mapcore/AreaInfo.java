// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package mapcore;

/** Id and name of a map area. */
public interface AreaInfo {
    int getId();

    String getName();
}
