/*
 * Implements Plugin with an init that ignores its context and does nothing.
 */
package app.playback4;

import android.content.Context;

import app.lifecycle.Plugin;

/**
 * 空的初始化
 */
public class EmptyInitializer implements Plugin {
    @Override
    public void init(Context ctx) {
        // do nothing
    }
}
