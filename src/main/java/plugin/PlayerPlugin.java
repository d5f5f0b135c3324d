package plugin;

import com.mm.android.react.entity.report.AndroidRNErrorData;

/**
 * Reports a React Native app that failed to load in its container, by app id and the gray flag it
 * was started with.
 */
public abstract class PlayerPlugin<T> {

    protected PlayerPlugin() {
    }

    public static void onLoadFailed(String appId, String grayFlag) {
        AndroidRNErrorData errorData = new AndroidRNErrorData();
        errorData.setModule(appId);
        errorData.setMessage("load failed, grayFlag=" + grayFlag);
        errorData.setTimestamp(System.currentTimeMillis());
        errorData.report();
    }

    // video encryption page
    /** A request's result, on the main thread. */
    public abstract void onResult(T result);
}
