// Stand-in for the ARouter library (Alibaba), as shrunk into the app: the Postcard under its shrunk name and member names.
package K;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

import navigation.NavigationEvent;

public class a_2 extends NavigationEvent {
    public a_2(String path) {
        super(path);
    }

    /** with(Bundle) */
    public a_2 K(Bundle bundle) {
        with(bundle);
        return this;
    }

    /** withBoolean */
    public a_2 L(String key, boolean value) {
        withBoolean(key, value);
        return this;
    }

    /** withFlags */
    public a_2 O(int flags) {
        withFlags(flags);
        return this;
    }

    /** withSerializable */
    public a_2 S(String key, Serializable value) {
        withSerializable(key, value);
        return this;
    }

    /** withString */
    public a_2 U(String key, String value) {
        withString(key, value);
        return this;
    }

    /** navigation() */
    public Object B() {
        return navigation();
    }

    /** navigation(Context) */
    public Object C(Context context) {
        return navigation(context);
    }

    /** navigation(Context, NavigationCallback) */
    public Object D(Context context, L.b_2 callback) {
        return navigation(context, callback);
    }

    /** navigation(Activity, requestCode) */
    public Object E(Activity activity, int requestCode) {
        return navigation(activity, requestCode);
    }
}
