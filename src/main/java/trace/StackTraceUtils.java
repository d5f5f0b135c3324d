package trace;

/**
 * Names a caller from a stack trace.
 */
public final class StackTraceUtils {
    private StackTraceUtils() {
    }

    /**
     * "SimpleClass.method(line)" of the frame at the given depth, or empty when the trace is
     * shorter.
     */
    public static String getCallerInfo(StackTraceElement[] trace, int depth) {
        if (trace == null || depth < 0 || depth >= trace.length) {
            return "";
        }
        StackTraceElement frame = trace[depth];
        String className = frame.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + frame.getMethodName() + "(" + frame.getLineNumber() + ")";
    }
}
