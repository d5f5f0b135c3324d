// Stand-in for React Native (com.facebook.react), a host engine no registry serves: only the members the app calls; no JavaScript engine is run.
package com.facebook.react;

import android.app.Activity;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    protected Activity getPlainActivity() {
        return mActivity;
    }
}
