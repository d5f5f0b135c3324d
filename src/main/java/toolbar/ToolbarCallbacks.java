package toolbar;

/** Callbacks of a play page's toolbar. */
public final class ToolbarCallbacks {
    private ToolbarCallbacks() {
    }

    /** Told of the toolbar action picked. */
    public interface Callback {
        void onToolbarAction(int action);
    }
}
