// Stand-in for the maker's task SDK (com.lc.btl.lf.thread): plain work run off the main thread by
// TaskRunner; onBackground's result is not used, and what it throws is handed to onException.
package com.lc.btl.lf.thread;

import android.util.Log;

public abstract class BackgroundTask implements Runnable {

    public abstract Object onBackground() throws Exception;

    public void onException(Throwable th) {
        Log.w("BackgroundTask", "task failed", th);
    }

    @Override
    public void run() {
        try {
            onBackground();
        } catch (Throwable th) {
            onException(th);
        }
    }
}
