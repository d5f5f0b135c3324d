// Stand-in for the Facebook sign-in SDK (com.facebook): the phone played here has no Facebook account; app events are not sent.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
