// Stand-in for ExoPlayer's Assertions under the shrunk name the app's copy gives it (the served ExoPlayer names it checkArgument):
// a(expression) throws IllegalArgumentException when the expression is false.
package com.google.android.exoplayer2.util;

public final class Assertions {
    private Assertions() {
    }

    public static void a(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
