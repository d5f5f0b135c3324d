/*
 * Pairs an event name with an Android Bundle of extras, both set once in the constructor and read
 * through two getters.
 */
package app.player.event;

import android.os.Bundle;

public class EventPayload {
    String name;
    Bundle bundle;

    public EventPayload(String name, Bundle bundle) {
        this.name = name;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getName() {
        return name;
    }
}
