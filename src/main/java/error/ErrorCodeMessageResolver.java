package error;

import android.content.Context;
import android.text.TextUtils;

import com.lc.stl.exception.BusinessException;

import errors.ErrorMessages;

/**
 * The message to show for a failed request: the server's own reminder text when it sent one,
 * else the app's message for the error code.
 */
public final class ErrorCodeMessageResolver {
    private ErrorCodeMessageResolver() {
    }

    public static String resolve(BusinessException e, Context context) {
        if (e == null) {
            return ErrorMessages.getMessage(1, context);
        }
        if (!TextUtils.isEmpty(e.errorReminder)) {
            return e.errorReminder;
        }
        return ErrorMessages.getMessage(e.errorCode, context);
    }

    /**
     * A request failure is resolved by its code; any other failure gives the unknown-error
     * message.
     */
    public static String getMessage(Exception e, Context context) {
        if (e instanceof BusinessException) {
            return resolve((BusinessException) e, context);
        }
        return ErrorMessages.getMessage(1, context);
    }
}
