/*
 * Holds a string key and a Bundle of extras, both set once by the constructor and only read
 * afterwards.
 */
package app;

import android.os.Bundle;

public class LaunchParams {
    private Bundle extras;
    private String key;

    public LaunchParams(String key, Bundle extras) {
        this.key = key;
        this.extras = extras;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public String getKey() {
        return this.key;
    }
}
