// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package mapview;

import android.content.Context;

/** The map view context handed to the style providers. */
public interface MapContext {
    Context getContext();
}
