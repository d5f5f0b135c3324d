/*
 * Keeps the Application passed to init in a static field and hands it out under several getter
 * names, each of which returns null until init has run. String lookups go through resources set by
 * setResources when there are any, and otherwise through the application's own resources.
 */
package appcontext;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

/**
 * Holds the application context set by the Application class at start-up, and reads resources
 * through it.
 */
public final class AppContextHolder {
    private static Application application;
    private static Resources resources;

    private AppContextHolder() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getApp() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Context getApplicationContext() {
        return application;
    }

    /**
     * Resources set by a language switch take the place of the application's own.
     */
    public static void setResources(Resources res) {
        resources = res;
    }

    public static Resources getResources() {
        // Uses the application's own resources until setResources supplies others, and throws a
        // NullPointerException if init has not run yet.
        return resources != null ? resources : application.getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public static String getFormatString(int resId, Object... formatArgs) {
        // Unlike getString with arguments, this formats with String.format and the default locale
        // instead of letting the resources format the text.
        return String.format(getResources().getString(resId), formatArgs);
    }

    public static int getColor(int resId) {
        // Colors come from the application itself, so resources set by setResources are not used
        // here.
        return ContextCompat.getColor(application, resId);
    }

    public static String getAppVersion() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, including a missing application or package, gives an empty version name
            // instead of an exception.
            return "";
        }
    }
}
