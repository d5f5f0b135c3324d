package rninit;

import android.app.Application;

import appcontext.AppContextHolder;

/**
 * The application the React Native hosts are built for.
 */
public class RnInit {

    public static Application getApplication() {
        return AppContextHolder.getApplication();
    }
}
