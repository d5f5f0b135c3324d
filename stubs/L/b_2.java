// Stand-in for the ARouter library (Alibaba), as shrunk into the app: NavigationCallback with a = onFound, b = onLost, c = onArrival, d = onInterrupt.
package L;

import callback.ActionCallback;
import navigation.NavigationEvent;

public interface b_2 extends ActionCallback {
    void a(K.a_2 postcard);

    void b(K.a_2 postcard);

    void c(K.a_2 postcard);

    void d(K.a_2 postcard);

    @Override
    default void onFound(NavigationEvent event) {
        a((K.a_2) event);
    }

    @Override
    default void onLost(NavigationEvent event) {
        b((K.a_2) event);
    }

    @Override
    default void onArrival(NavigationEvent event) {
        c((K.a_2) event);
    }

    @Override
    default void onInterrupt(NavigationEvent event) {
        d((K.a_2) event);
    }
}
