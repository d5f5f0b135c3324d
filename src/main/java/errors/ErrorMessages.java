package errors;

import android.content.Context;
import android.text.TextUtils;

import com.lc.stl.exception.BusinessException;
import com.mm.android.ims.provider.ErrorCodeMessages;

import java.util.Map;

import appcontext.AppContextHolder;

/**
 * The user-facing message for an error code, from the app's error code table; a code not in the
 * table gives the generic "unknown error" message.
 */
public final class ErrorMessages {
    private static Map<Integer, Integer> table;

    private ErrorMessages() {
    }

    private static synchronized Map<Integer, Integer> table() {
        if (table == null) {
            ErrorCodeMessages source = new ErrorCodeMessages();
            source.init(AppContextHolder.getContext());
            table = source.getErrorMessages();
        }
        return table;
    }

    /**
     * The string resource for the code, or the unknown-error resource.
     */
    public static int getErrorRes(int code) {
        Integer res = table().get(code);
        return res != null ? res : table().get(1);
    }

    public static String getMessage(int code, Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        return ctx.getString(getErrorRes(code));
    }

    /**
     * A failed request's message for its error code.
     */
    public static String getMessage(BusinessException e, Context context) {
        return getMessage(e == null ? 1 : e.errorCode, context);
    }

    public static String getMessage(int code) {
        return getMessage(code, null);
    }

    public static String getMessage(String code) {
        try {
            return getMessage(Integer.parseInt(code));
        } catch (NumberFormatException e) {
            return getMessage(1);
        }
    }

    public static String getErrorMessage(int code) {
        return getMessage(code);
    }

    /** The message for a code given as text; text that is no number gives the unknown-error message. */
    public static String getErrorMessage(String code) {
        return getMessage(code);
    }

    public static String getErrorMessage(int code, Context context) {
        return getMessage(code, context);
    }

    /**
     * A failure's own message when it has one, else the unknown-error message.
     */
    public static String getErrorMessage(Throwable e, Context context) {
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        }
        return getMessage(1, context);
    }

    public static String getErrorTip(int code, Context context) {
        return getMessage(code, context);
    }

    public static String messageOf(int code) {
        return getMessage(code);
    }

    public static String message(int code) {
        return getMessage(code);
    }

    public static String messageFor(int code) {
        return getMessage(code);
    }

    public static String fromCode(int code) {
        return getMessage(code);
    }

    public static String getCodeMessage(int code) {
        return getMessage(code);
    }

    public static String describe(int code, Context context) {
        return getMessage(code, context);
    }

    /** The string resource of the code's message (as getErrorRes). */
    public static int getErrorTipId(int code) {
        return getErrorRes(code);
    }

    public static int getStringRes(int code) {
        return getErrorRes(code);
    }

    public static int getErrorTextRes(int code) {
        return getErrorRes(code);
    }
}
