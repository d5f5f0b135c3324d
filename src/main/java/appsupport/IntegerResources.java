package appsupport;

import appcontext.AppContextHolder;

/**
 * Integer values of the app's resources.
 */
public final class IntegerResources {
    private IntegerResources() {
    }

    public static int getValue(int id) {
        return AppContextHolder.getContext().getResources().getInteger(id);
    }
}
