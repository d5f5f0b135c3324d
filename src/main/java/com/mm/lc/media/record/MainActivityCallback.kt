/*
 * Dispatch callback that, on success, returns the activity stack to MainActivity; failures are
 * ignored.
 */
package com.mm.lc.media.record

import com.lc.lib.dispatch.callback.Callback
import utils.ActivityStack

class MainActivityCallback internal constructor() : Callback<Any> {
    override fun onSuccess(t: Any?) {
        ActivityStack.returnTo("MainActivity")
    }

    override fun onFail(code: String?, message: String?) {
    }
}
