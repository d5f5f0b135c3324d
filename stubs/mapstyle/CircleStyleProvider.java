// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package mapstyle;

/** Style of the circle areas. */
public interface CircleStyleProvider extends MapStyleProvider {
    float getRadius();
}
