// Stand-in for the ARouter library (Alibaba), as shrunk into the app: IProvider, a service found by path or by interface.
package O;

import android.content.Context;

public interface d_2 {
    /**
     * Called once, when the router first creates the provider.
     */
    default void init(Context context) {
    }
}
