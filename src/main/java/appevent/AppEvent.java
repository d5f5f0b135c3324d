package appevent;

import tabevent.TabEvent;

/**
 * The app shell's event that picks the main screen's tab once it is (re)opened.
 */
public class AppEvent extends TabEvent {
    public AppEvent(String code) {
        super(code);
    }
}
