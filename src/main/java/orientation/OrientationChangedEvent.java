package orientation;

/**
 * The screen orientation (ActivityInfo.SCREEN_ORIENTATION_*) that the way the phone is held calls
 * for.
 */
public class OrientationChangedEvent {
    private final int orientation;

    public OrientationChangedEvent(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
