// Stand-in for the ARouter library (Alibaba) under the app's name for it: the Postcard, a route path with its extras, flags and navigation calls.
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import callback.ActionCallback;
import router.Router;

/**
 * This stub's skipInterceptors sets no flag on the postcard, whereas ARouter's green channel marks
 * the postcard so that navigation bypasses the interceptors.
 */
public class NavigationEvent {
    private final String path;
    private Bundle extras = new Bundle();
    private int flags;
    private String reason = "";

    public NavigationEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Why the last navigation was not made, or empty.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public NavigationEvent with(Bundle bundle) {
        if (bundle != null) {
            extras = bundle;
        }
        return this;
    }

    public NavigationEvent withBundle(Bundle bundle) {
        return with(bundle);
    }

    public NavigationEvent withExtras(Bundle bundle) {
        return with(bundle);
    }

    public NavigationEvent withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public NavigationEvent putString(String key, String value) {
        return withString(key, value);
    }

    public NavigationEvent withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public NavigationEvent withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public NavigationEvent putLong(String key, long value) {
        return withLong(key, value);
    }

    public NavigationEvent withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public NavigationEvent withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public NavigationEvent withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public NavigationEvent addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    /**
     * The same postcard, for setting launch options.
     */
    public NavigationEvent options() {
        return this;
    }

    public NavigationEvent skipInterceptors() {
        return this;
    }

    /**
     * Resolves the route now without going anywhere.
     */
    public NavigationEvent prepare() {
        Router.getInstance().resolve(this);
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return Router.getInstance().navigate(context, this, -1, null);
    }

    public Object navigation(Activity activity, int requestCode) {
        return Router.getInstance().navigate(activity, this, requestCode, null);
    }

    public Object navigation(Context context, ActionCallback callback) {
        return Router.getInstance().navigate(context, this, -1, callback);
    }

    public Object navigate(Context context, ActionCallback callback) {
        return navigation(context, callback);
    }

    public Object navigate() {
        return navigation();
    }

    public Object navigate(Context context) {
        return navigation(context);
    }

    public Object navigate(Activity activity, int requestCode) {
        return navigation(activity, requestCode);
    }

    public Object navigateFrom(Context context) {
        return navigation(context);
    }

    public Object navigateForResult(Context context, int requestCode) {
        return Router.getInstance().navigate(context, this, requestCode, null);
    }

    public Object navigateWithCallback(Context context, ActionCallback callback) {
        return navigation(context, callback);
    }

    public Object start(Context context) {
        return navigation(context);
    }

    public Object go(Context context) {
        return navigation(context);
    }

    Intent intentFor(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        if (flags != 0) {
            intent.setFlags(flags);
        }
        return intent;
    }
}
