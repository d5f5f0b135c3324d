/*
 * Declares an open operation taking an Android Context and navigation event.
 */
package app.dvb.api;

import android.content.Context;

import navigation.NavigationEvent;
import app.base.BaseApi;

public interface SessionOpener extends BaseApi {
    void open(Context context, NavigationEvent event);
}
