/*
 * Handles HTTP failures app-wide: codes chosen by ErrorCodeChecker are published as error events
 * and reported as handled, while other responses may publish a reminder and show the server's
 * error reminder in a dialog.
 */
package com.mm.android.ims.provider;

import app.util3.UrlUtils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.stl.http.HttpResponse;
import com.mm.android.business.event.ErrorEventPublisher;

import failhandler.GlobalFailCallback;
import errors.ErrorCodeChecker;
import utils.ActivityStack;

@Keep
public class GlobalFailHandler implements GlobalFailCallback {
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean doGlobalFailHandler(HttpResponse<?> response) {
        if (ErrorCodeChecker.shouldPublish(response.code())) {
            ErrorEventPublisher.publish(response.code());
            // Returning true here means neither the reminder nor the dialog runs for these codes.
            return true;
        }
        if (12317 == response.code()) {
            ErrorEventPublisher.publishReminder(response.code());
        }
        if(!TextUtils.isEmpty(response.errorReminder())) {
            // The reminder text is URL-encoded into the dialog action's query, and the dialog
            // opens over the current top activity.
            ActionHelper.doAction(ActivityStack.getCurrentActivity(), "lc://common/alertErrorDialog?errorReminder=" + UrlUtils.encodeUrl(response.errorReminder()));
        }
        return false;
    }
}
