/*
 * Turns a failed request into user feedback and error reports. onException maps each exception to
 * an HttpResponse failure and hands it to doFailure. doFailure runs doGlobalFailHandler on the
 * main thread, then onFailure unless the global step returned true. The global step reports
 * reportable codes, reports codes 3070 and 3071, and opens an error dialog for a reminder unless
 * suppressErrorDialog is set. showFailureMessage decides whether onFailure toasts the message, and
 * several setters alias it.
 */
package app.http;

import android.text.TextUtils;

import androidx.annotation.CallSuper;

import applog.TaskLog;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.btl.lf.thread.TaskInterceptor;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.exception.LfException;
import com.lc.stl.exception.NetworkNotAvailableException;
import com.lc.stl.exception.NetworkResultParserException;
import com.lc.stl.http.HttpResponse;
import com.lc.stl.http.IApiCost;

import utils.ActivityStack;
import errors.ErrorReporter;
import toast.ToastUtils;

import env.AppEnv;

import logging.AppLog;

import errors.ErrorCodeChecker;

import netlog.LogUtil;

import app.util3.ThreadUtils;
import app.util3.UrlUtils;

import java.net.SocketException;
import java.net.UnknownHostException;

public class FailureInterceptor<T> extends TaskInterceptor<T> {
    protected boolean suppressErrorDialog = false;
    /**
     * On by default; onFailure reads it here and in subclasses.
     */
    protected boolean showFailureMessage = true;

    public FailureInterceptor<T> setShowFailureMessage(boolean showFailureMessage) {
        this.showFailureMessage = showFailureMessage;
        return this;
    }

    /** Whether a failure is told in a toast (setShowFailureMessage under the fisheye page's name). */
    public FailureInterceptor<T> needToast(boolean needToast) {
        return setShowFailureMessage(needToast);
    }

    /** A silent request shows no failure message. */
    public FailureInterceptor<T> setSilent(boolean silent) {
        return setShowFailureMessage(!silent);
    }

    /** setShowFailureMessage under the name the video call page gives it. */
    public FailureInterceptor<T> setShowErrorToast(boolean showErrorToast) {
        return setShowFailureMessage(showErrorToast);
    }

    /** setShowFailureMessage under the name the camera controls give it. */
    public FailureInterceptor<T> setShowError(boolean showError) {
        return setShowFailureMessage(showError);
    }

    protected final void doFailure(HttpResponse<?> result) {
        LogUtil.logger.info("doFailure()" + (result == null ? "" : result.toString()));
        // Handling shows dialogs and toasts. Off the main thread, both steps are posted through
        // ThreadUtils.post as one unit, so onFailure still follows doGlobalFailHandler.
        if (ThreadUtils.isMainThread()) {
            boolean hasError = doGlobalFailHandler(result);
            if (!hasError) {
                onFailure(result);
            }
        } else {
            ThreadUtils.post(() -> {
                boolean hasError = doGlobalFailHandler(result);
                if (!hasError) {
                    onFailure(result);
                }
            });
        }
    }

    public final boolean doGlobalFailHandler(HttpResponse result) {
        //有 错误码 就做错误上报
        if (ErrorCodeChecker.isReportableCode(result.code())) {
            ErrorReporter.reportError(result.code());
            return true;
        }
        if (3070 == result.code() || 3071 == result.code()) {
            ErrorReporter.reportErrorCode(result.code());
        }
        // The reminder is URL-encoded because it is passed as a query parameter.
        if (!TextUtils.isEmpty(result.errorReminder()) && !suppressErrorDialog) {
            ActionHelper.doAction(ActivityStack.getContext(), "lc://common/alertErrorDialog?errorReminder=" + UrlUtils.encodeUrl(result.errorReminder()));
        }

        return false;
    }

    @Override
    public void onCancelled() {
        // Cancellation is only toasted and logged in debug builds.
        if (AppEnv.isDebug()) {
            ToastUtils.showToast("task cancelled");
            TaskLog.logger.log("task is cancel");
        }
    }

    @Override
    @CallSuper
    public void onSuccess(HttpResponse<T> result) {
        super.onSuccess(result);
    }

    @Override
    public void onComplete(T result) {
        super.onComplete(result);
    }

    @Override
    public void onException(Throwable e) {
        // First builds the failure: a BusinessException keeps its code, description, reminder,
        // data, request type and any IApiCost; a missing network becomes code 11, and anything
        // else becomes code -88888. It then calls the matching onNoNetwork, onNetworkError or
        // onOtherError hook on its own.
        LogUtil.exceptionLogger.info("onException()->" + e.getMessage());
        if (e instanceof BusinessException) {
            BusinessException av = (BusinessException) e;
            HttpErrors r = HttpErrors.create(av.errorCode, av.errorDescription, av.errorReminder, av.data);
            r.setRequestType(av.requestType);
            if (av.extParam instanceof IApiCost) {
                r.setApiCost((IApiCost) av.extParam);
            }
            doFailure(r);
        } else if (e instanceof NetworkNotAvailableException) {
            doFailure(HttpErrors.createForCode(11, ""));
        } else {
            doFailure(HttpErrors.createForCode(-88888, ""));
        }

        LogUtil.exceptionLogger.info("onException:" + e.getMessage());
        if (e instanceof NetworkNotAvailableException) {
            onNoNetwork(e);
        } else if (e instanceof NetworkResultParserException || e instanceof SocketException || e instanceof UnknownHostException) {
            onNetworkError(e);
        } else if (e instanceof LfException) {
            AppLog.logger.warn("on exception:%s", e.getMessage());
            onOtherError(e);
        } else {
            AppLog.logger.error(e, "on other exception");
            onOtherError(e);
        }
    }

    @Override
    public boolean onFailure(HttpResponse result) {
        // A true base result ends handling here; otherwise a non-empty message is toasted and
        // false is returned.
        boolean hasError = super.onFailure(result);
        if (hasError) {
            return true;
        }
        if (result == null) {
            return false;
        }
        if (showFailureMessage && !TextUtils.isEmpty(result.msg())) {
            ToastUtils.showToast("" + result.msg());
        }
        return false;
    }

}
