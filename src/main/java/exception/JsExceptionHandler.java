package exception;

import com.facebook.react.bridge.JSExceptionHandler;
import com.lc.lib.rn.react.unpack.ReactEngine;

/**
 * Hands an exception thrown by an engine's JavaScript to that engine.
 */
public class JsExceptionHandler implements JSExceptionHandler {
    private final ReactEngine engine;

    public JsExceptionHandler(ReactEngine engine) {
        this.engine = engine;
    }

    @Override
    public void handleException(Exception e) {
        engine.onException(e);
    }
}
