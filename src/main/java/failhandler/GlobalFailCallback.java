package failhandler;

import android.content.Context;

import com.lc.stl.http.HttpResponse;

/**
 * The app-wide handling of a failed cloud answer; true when it handled the failure.
 */
public interface GlobalFailCallback {

    void init(Context context);

    boolean doGlobalFailHandler(HttpResponse<?> response);
}
