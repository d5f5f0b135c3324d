// Stand-in for SoLoader (com.facebook.soloader), the native library loader of React Native: loads nothing, as no JavaScript engine is run.
package com.facebook.soloader;

import android.content.Context;

import java.io.IOException;

public class SoLoader {
    private static Context sContext;

    public static void init(Context context, Object mapping) throws IOException {
        sContext = context;
    }

    public static boolean isInitialized() {
        return sContext != null;
    }
}
