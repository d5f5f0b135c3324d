package sceneevent;

import android.os.Bundle;

import event.BaseEvent;

/**
 * Event for the smart scene page, e.g. switching its tab (the bundle says which).
 */
public class SceneEvent extends BaseEvent {
    public static final String SWITCH_TAB = "scene_switch_tab";

    public SceneEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
