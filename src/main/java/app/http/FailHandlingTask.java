/*
 * Background task whose failures go through a MessageFailureInterceptor with the error dialog
 * turned off, so this class's own doGlobalFailHandler opens reminders instead. Its setters return
 * the task for chaining and adjust error reporting and failure toasts.
 */
package app.http;

import android.text.TextUtils;

import com.lc.btl.lf.thread.BaseTask;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.stl.http.HttpResponse;

import utils.ActivityStack;
import errors.ErrorReporter;

import errors.ErrorCodeChecker;

import app.util3.UrlUtils;

public abstract class FailHandlingTask<Result> extends BaseTask<Result> {
    MessageFailureInterceptor interceptor;

    public FailHandlingTask() {
        interceptor = new MessageFailureInterceptor<Result>();
        interceptor.suppressErrorDialog = true;
        setInterceptor(interceptor);
    }

    /** Whether a failed answer's error code is reported (on unless the caller turns it off). */
    private boolean reportError = true;

    public FailHandlingTask<Result> setReportError(boolean reportError) {
        this.reportError = reportError;
        return this;
    }

    /** Whether a loading dialog shows while the task runs: this task shows none of its own. */
    public FailHandlingTask<Result> setShowLoading(boolean showLoading) {
        return this;
    }

    public BaseTask<Result> setShowFailureMessage(boolean showFailureMessage) {
        // This setter and its alias both change the interceptor's toast flag, not a field of the
        // task.
        interceptor.setShowMessageOnFailure(showFailureMessage);
        return this;
    }

    public BaseTask<Result> setShowFailureMessageAlias(boolean showFailureMessage) {
        interceptor.setShowMessageOnFailure(showFailureMessage);
        return this;
    }

    @Override
    public boolean doGlobalFailHandler(HttpResponse result) {
        //有 错误码 就做错误上报
        if (reportError && ErrorCodeChecker.isReportableCode(result.code())) {
            ErrorReporter.reportError(result.code());
            return true;
        }

        if (3070 == result.code() || 3071 == result.code()) {
            ErrorReporter.reportErrorCode(result.code());
        }
        if (!TextUtils.isEmpty(result.errorReminder())) {
            ActionHelper.doAction(ActivityStack.getContext(), "lc://common/alertErrorDialog?errorReminder=" +
                    UrlUtils.encodeUrl(result.errorReminder()));

        }

        return false;
    }
}
