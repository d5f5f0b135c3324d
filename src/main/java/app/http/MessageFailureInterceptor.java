/*
 * FailureInterceptor whose onFailure falls back to a message looked up by code, and treats a
 * failure as handled when messages are off.
 */
package app.http;

import android.text.TextUtils;

import com.lc.stl.http.HttpResponse;

import toast.ToastUtils;

import errors.ErrorMessages;

public class MessageFailureInterceptor<T> extends FailureInterceptor<T> {
    @Deprecated
    public void setShowMessageOnFailure(boolean showFailureMessage) {
        this.showFailureMessage = showFailureMessage;
    }

    @Override
    public boolean onFailure(HttpResponse result) {
        boolean hasError = super.onFailure(result);
        if (hasError) {
            return true;
        }
        if (result == null) {
            return false;
        }
        // With messages on, an empty msg is replaced by the ErrorMessages text for the code; with
        // messages off, true is returned to mark the failure as handled.
        if (showFailureMessage) {
            if (TextUtils.isEmpty(result.msg())) {
                ToastUtils.showErrorToast(ErrorMessages.getErrorMessage(result.code()));
            } else {
                ToastUtils.showToast(result.msg());
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(HttpResponse<T> result) {
        super.onSuccess(result);
    }
}
