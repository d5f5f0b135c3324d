/*
 * Reports whether a navigation event is supported, given an Android Context.
 */
package app.dvb.api;

import android.content.Context;

import navigation.NavigationEvent;
import app.base.BaseApi;

public interface SessionChecker extends BaseApi {
    boolean isSupported(Context context, NavigationEvent event);
}
