package app.event;

import android.os.Bundle;

import event.BaseEvent;

/**
 * Event of the smart scenes on the EventBus: a scene was run (its HomeSceneInfo in the bundle under
 * "sceneInfo"), the main window is asked to switch to the smart tab, or the scene tab to refresh.
 */
public class SceneEvent extends BaseEvent {
    public static final String TYPE_SCENE_EXECUTE = "scene_execute";
    public static final String SWITCH_TAB = "scene_switch_tab";
    public static final String SCENE_TAB_REFRESH = "scene_tab_refresh";

    public SceneEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
