package com.lc.stl.mvp;

import android.content.Intent;

/**
 * A page that hands its activity results on to the listeners added to it.
 */
public interface IActivityResultDispatch {

    interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    void addOnActivityResultListener(OnActivityResultListener listener);

    void removeOnActivityResultListener(OnActivityResultListener listener);
}
