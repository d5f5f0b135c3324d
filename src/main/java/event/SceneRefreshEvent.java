package event;

/**
 * Posted when a family's scenes changed (e.g. a scene switched on a widget), so the scene pages
 * reload them; the code is the family id, or "" for the current family.
 */
public class SceneRefreshEvent extends BaseEvent {
    public SceneRefreshEvent(String familyId) {
        super(familyId);
    }
}
