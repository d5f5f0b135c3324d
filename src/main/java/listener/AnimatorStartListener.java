package listener;

import com.lc.lib.rn.react.unpack.ReactEngine;

import page.Unit;

/**
 * Told when a React Native engine or the app running in it fails; the reason says where.
 */
public interface AnimatorStartListener {
    void onException(ReactEngine engine, Unit runnerApp, int reason, Exception e);
}
